/*
 * Holds fixed mediation settings in one process-wide instance whose only input is the test flag of
 * the call that creates it. The constructor sets every other field to a constant, and AdsAppConfig
 * reads isTest and isDebug from it in debug builds. The factory counts each construction and can
 * drop the instance, so the next getOrCreate builds a fresh one.
 */
package ads;

public final class MediationSettings {

    private static volatile MediationSettings instance = null;
    private static int instanceCount = 0;

    public static final MediationSettingsFactory companion = new MediationSettingsFactory();

    public static MediationSettings getOrCreate(boolean test) {
        return companion.getOrCreate(test);
    }

    private final boolean test;
    private final boolean debug;
    private final boolean adsDisabled;
    private final boolean mediationEnabled;
    private final int maxNetworks;
    private final String adMobName;
    private final String unityAdsName;
    private final String appLovinName;
    private final String priorityOrderA;
    private final String priorityOrderB;
    private final String priorityOrderC;
    private final String priorityOrderD;

    /**
     * debug is set to false, mediationEnabled to true and maxNetworks to 2, whatever test is.
     */
    private MediationSettings(boolean test) {
        this.test = test;
        boolean debug = false;
        this.debug = debug;

        this.adsDisabled = false;
        boolean mediationEnabled = true;
        this.mediationEnabled = mediationEnabled;
        int maxNetworks = 2;
        this.maxNetworks = maxNetworks;

        String adMobName = "admob";
        this.adMobName = adMobName;
        String unityAdsName = "unityads";
        this.unityAdsName = unityAdsName;
        String appLovinName = "applovin";
        this.appLovinName = appLovinName;

        // With i = 2, each order string becomes '<appLovinName>:1,<unityAdsName>:2,<adMobName>:4,'
        // with its trailing comma, so all four orders are identical.
        int i = 2;
        this.priorityOrderA = appLovinName + ":" + 1 + "," + unityAdsName + ":" + 2 + "," + adMobName + ":" + (2 * i) + ",";
        this.priorityOrderB = appLovinName + ":" + 1 + "," + unityAdsName + ":" + 2 + "," + adMobName + ":" + (2 * i) + ",";
        this.priorityOrderC = appLovinName + ":" + 1 + "," + unityAdsName + ":" + 2 + "," + adMobName + ":" + (2 * i) + ",";
        this.priorityOrderD = appLovinName + ":" + 1 + "," + unityAdsName + ":" + 2 + "," + adMobName + ":" + (2 * i) + ",";
    }

    public final boolean isTest() {
        return test;
    }

    public final String getPriorityOrderA() {
        return priorityOrderA;
    }

    public final String getPriorityOrderB() {
        return priorityOrderB;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final String getPriorityOrderC() {
        return priorityOrderC;
    }

    public final String getPriorityOrderD() {
        return priorityOrderD;
    }

    public final boolean isMediationEnabled() {
        return mediationEnabled;
    }

    public static final class MediationSettingsFactory {

        private MediationSettingsFactory() {
        }

        /**
         * Counts constructions, not calls: it stays at 1 until clearInstance runs and a later
         * getOrCreate builds again.
         */
        public final int getInstanceCount() {
            return MediationSettings.instanceCount;
        }

        public final MediationSettings getOrCreate(boolean test) {
            MediationSettings it = MediationSettings.instance;
            if (it == null) {
                synchronized (this) {
                    it = MediationSettings.instance;
                    if (it == null) {
                        MediationSettings fresh = new MediationSettings(test);
                        MediationSettings.instance = fresh;
                        MediationSettings.instanceCount++;
                        it = fresh;
                    }
                }
            }
            return it;
        }

        /**
         * Takes no lock. The next getOrCreate constructs with its own test argument, which may
         * differ from the one used before.
         */
        public final void clearInstance() {
            MediationSettings.instance = null;
        }
    }
}

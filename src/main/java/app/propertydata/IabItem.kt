package app.propertydata

import app.clear.PurchaseScreen

/** The products of the shop: jewel packs and the removal of ads. */
enum class IabItem(val sku: String, val jewelCount: Int) {
    REMOVE_ADS("remove_ads", 0),
    JEWEL_A_PACK("jewel_a_pack", 100),
    JEWEL_B_PACK("jewel_b_pack", 300),
    JEWEL_C_PACK("jewel_c_pack", 700),
    JEWEL_D_PACK("jewel_d_pack", 1500);

    /** The store's formatted price, once its details have loaded. */
    var price: String? = null

    /** Offered by the store: its details loaded with a price. */
    var isAvailable = false

    /** Jewels granted for each unit bought. */
    val quantity: Int
        get() = jewelCount

    /** A jewel pack keeps the screen busy until its purchase ends; removing ads does not. */
    fun requiresBusy(): Boolean = this != REMOVE_ADS

    /** How the purchase dialog shows the item. */
    fun rewardType(): PurchaseScreen.PurchaseItem = when (this) {
        REMOVE_ADS -> PurchaseScreen.PurchaseItem.REMOVE_ADS
        JEWEL_A_PACK -> PurchaseScreen.PurchaseItem.JEWEL_A
        JEWEL_B_PACK -> PurchaseScreen.PurchaseItem.JEWEL_B
        JEWEL_C_PACK -> PurchaseScreen.PurchaseItem.JEWEL_C
        JEWEL_D_PACK -> PurchaseScreen.PurchaseItem.JEWEL_D
    }

    companion object {
        @JvmField
        val companion = this

        @JvmStatic
        fun getAll(): List<IabItem> = entries

        fun findBySku(sku: String): IabItem? = entries.firstOrNull { it.sku == sku }

        /** Which items the store offers, for the billing log. */
        fun getSetUpState(): String = entries.joinToString(" ") { "${it.name}:${it.isAvailable}" }

        /** The jewel packs are consumed once granted; removing ads is kept. */
        fun getConsumableSkus(): Array<String> = entries.filter { it != REMOVE_ADS }.map { it.sku }.toTypedArray()
    }
}

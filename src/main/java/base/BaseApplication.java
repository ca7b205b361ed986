package base;

import android.app.Application;

/** The plain Application the engine's application builds on. */
public class BaseApplication extends Application {
}

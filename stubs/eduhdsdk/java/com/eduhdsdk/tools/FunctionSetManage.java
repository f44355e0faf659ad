// Stand-in for the TalkCloud classroom SDK (not served): the branding the classroom shows.
package com.eduhdsdk.tools;

public class FunctionSetManage {
    private static final FunctionSetManage INSTANCE = new FunctionSetManage();
    private int appName, appLogo;
    private boolean skipCrashHandleDialog;

    public static FunctionSetManage getInstance() {
        return INSTANCE;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }

    public int getAppName() {
        return appName;
    }

    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }

    public int getAppLogo() {
        return appLogo;
    }

    public void setIsSkipCrashHandleDialog(boolean skip) {
        this.skipCrashHandleDialog = skip;
    }
}

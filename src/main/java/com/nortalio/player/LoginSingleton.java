/*
 * Holds app-wide login flags for Facebook, phone, Twitter and on-site sign-in, plus a Facebook
 * workaround flag, in one lazily created instance. setDefaultInstance drops it, so the next
 * getInstance starts again with every flag false.
 */
package com.nortalio.player;

public class LoginSingleton {


    private static LoginSingleton sharedInstance = null;
    private static final Object LOCK= new Object();

    /**
     * All five flags start false in each new instance.
     */
    private boolean facebookLogin,phoneLogin,twitterLogin,onSiteLogin,facebookWorkAroundFlag;

    private LoginSingleton()
    {

    }

    public boolean isFacebookWorkAroundFlag() {
        return facebookWorkAroundFlag;
    }

    public void setFacebookWorkAroundFlag(boolean facebookWorkAroundFlag) {
        this.facebookWorkAroundFlag = facebookWorkAroundFlag;
    }

    public static LoginSingleton getInstance()
    {
        // The first call creates the instance; later calls return the same object until
        // setDefaultInstance clears it.
        if(sharedInstance==null)
        {
            synchronized (LOCK) {
                sharedInstance = new LoginSingleton();
            }
        }

        return sharedInstance;
    }

    public static void setDefaultInstance(){
        sharedInstance = null;

    }

    public void setFacebookLogin(boolean facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public void setTwitterLogin(boolean twitterLogin) {
        this.twitterLogin = twitterLogin;
    }

    public void setPhoneLogin(boolean phoneLogin) {
        this.phoneLogin = phoneLogin;
    }

    public boolean isOnSiteLogin() {
        return onSiteLogin;
    }

    public void setOnSiteLogin(boolean onSiteLogin) {
        this.onSiteLogin = onSiteLogin;
    }
}

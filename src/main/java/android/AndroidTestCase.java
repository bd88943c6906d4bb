/*
 * Gives test classes protected shortcuts to each gesture in AndroidActions. Through TestNGMethods
 * it also gives them the suite, test, class and method set-up that starts the Android driver these
 * gestures use.
 */
package android;

import io.appium.java_client.MobileElement;

public class  AndroidTestCase extends TestNGMethods{

    protected void pullToRefresh(){
        AndroidActions.pullToRefresh();
    }

    protected void tap(MobileElement mobileElement){
        AndroidActions.tap(mobileElement);
    }

    protected void fillField(MobileElement mobileElement,String value){
        AndroidActions.fillField(mobileElement,value);
    }

    protected void swipeLeft(){
        AndroidActions.swipeLeft();
    }

    protected void swipeRight(){
        AndroidActions.swipeRight();
    }

    protected void longPress(MobileElement mobileElement) {
        AndroidActions.longPress(mobileElement);
    }

    /**
     * The int is passed on as seconds.
     */
    protected void longPress(MobileElement mobileElement,int durationInSeconds) {
        AndroidActions.longPress(mobileElement, durationInSeconds
        );
    }
}

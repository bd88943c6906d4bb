package android;

import io.appium.java_client.pagefactory.AndroidFindBy;
import io.appium.java_client.pagefactory.AppiumElementLocatorFactory;
import io.appium.java_client.pagefactory.AppiumFieldDecorator;
import io.appium.java_client.pagefactory.DefaultElementByBuilder;
import io.appium.java_client.pagefactory.interceptors.InterceptorOfASingleElement;
import io.appium.java_client.pagefactory.utils.ProxyFactory;
import io.appium.java_client.android.AndroidElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultFieldDecorator;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * The base of the user's screen classes, whose @AndroidFindBy fields are the app's elements.
 */
public class AndroidScreenObject {

    /**
     * The screen instance most recently created; its fields are initialised before each test
     * method, once the driver runs.
     */
    public static AndroidScreenObject childClass = null;

    public AndroidScreenObject() {
        childClass = this;
    }

    /**
     * Does what Appium's AppiumFieldDecorator does, with its locators and element proxies, but
     * reads the @AndroidFindBy id itself: Appium's own reading of the annotation fails on Java 16
     * and later, whose annotation proxies hold a private method it takes for a locator.
     */
    public static void initElements() {
        WebDriver driver = AndroidDriverInitializer.androidDriver;
        DefaultElementByBuilder byBuilder = new DefaultElementByBuilder("Android", null) {
            @Override
            protected By buildMobileNativeBy() {
                return By.id(annotatedElementContainer.getAnnotated().getAnnotation(AndroidFindBy.class).id());
            }
        };
        PageFactory.initElements(new DefaultFieldDecorator(new AppiumElementLocatorFactory(driver, AppiumFieldDecorator.DEFAULT_WAITING_TIMEOUT, byBuilder)) {
            @Override
            protected WebElement proxyForLocator(ClassLoader loader, ElementLocator locator) {
                return ProxyFactory.getEnhancedProxy(AndroidElement.class, new InterceptorOfASingleElement(locator, driver) {
                    @Override
                    protected Object getObject(WebElement element, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(element, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
            }
        }, childClass);
    }
}

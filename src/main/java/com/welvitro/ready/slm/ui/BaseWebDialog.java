/*
 * Hosts a web page in an embedded browser inside a modal dialog and exposes a Java callback object
 * to the page's JavaScript under the name appIface. showModal records the owner window, sizes the
 * dialog, creates the browser and navigates to the subclass's getContentEndpoint, then blocks
 * while the dialog is shown. The page drives the dialog through the callback: it can resize the
 * dialog, read the product name and version, and close it. On Windows the flashing helpers make
 * the main window's taskbar button blink. A focus listener added after the dialog closes stops the
 * blinking once the owner regains focus.
 */
package com.welvitro.ready.slm.ui;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.eviware.soapui.support.components.browser.BrowserComponentType;
import com.eviware.soapui.support.components.browser.BrowserCreateData;
import com.welvitro.ready.license.analytics.ReadyApiProductInfo;
import com.welvitro.ready.ui.TaskBarFrame;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.FocusManager;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public abstract class BaseWebDialog extends JDialog {
    /**
     * Icons in four sizes, given to the TaskBarFrame that becomes the owner when the application
     * has no main frame.
     */
    private static final List<Image> icons = Arrays.asList(
            (UISupport.createImageIcon("/ready-api-icon-16.png")).getImage(),
            (UISupport.createImageIcon("/ready-api-icon-32.png")).getImage(),
            (UISupport.createImageIcon("/ready-api-icon-48.png")).getImage(),
            (UISupport.createImageIcon("/ready-api-icon-256.png")).getImage()
    );

    /**
     * The requested size is applied only when showModal calls setupWindow, and setSize clamps it
     * there.
     */
    private final int width;
    private final int height;
    private WebViewBasedBrowserComponent browserComponent;
    private Rectangle screenBounds;
    private Insets screenInsets;
    private Window owner;

    BaseWebDialog(String title, int width, int height) {
        // With no main frame, a new TaskBarFrame built from the title and the icons becomes the
        // owner, and setVisible(false) disposes it again.
        super(UISupport.getMainFrame() == null ? new TaskBarFrame(title, icons) : UISupport.getMainFrame());
        this.width = width;
        this.height = height;
        // Must run before any setSize call, since setSize reads screenBounds and screenInsets.
        initScreenMetrics();
    }

    private void initScreenMetrics() {
        GraphicsConfiguration currentScreen;
        // Measures the screen the main frame is on, so clamping matches that monitor. Without a
        // main frame it falls back to the dialog's own graphics configuration.
        if (UISupport.getMainFrame() != null) {
            currentScreen = UISupport.getMainFrame().getGraphicsConfiguration();
        } else {
            currentScreen = getGraphicsConfiguration();
        }
        this.screenBounds = currentScreen.getBounds();
        this.screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(currentScreen);
    }

    private void setupWindow(int width, int height) {
        // Removes the native title bar. The callbacks in LoginDialog and StartTrialDialog switch
        // decoration back on, because createBrowser builds the callback after this line runs.
        setUndecorated(true);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        setSize(width, height);
        add(createBrowser());
    }

    private Component createBrowser() {
        this.browserComponent = WebViewBasedBrowserComponentFactory.createBrowserComponent(new BrowserCreateData.Builder(BrowserComponentType.JXBROWSER)
                .withNavigationBar(false)
                .withDragDrop(false)
                .withInitDisabledBrowser(false)
                .withPopupStrategy(WebViewBasedBrowserComponent.PopupStrategy.EXTERNAL_BROWSER)
                .build());

        final BaseWebDialogCallback baseWebBrowserCallback = createWebBrowserCallback();
        // Registers the callback under the JavaScript name appIface, so the page's calls reach the
        // methods of the BaseWebDialogCallback implementation.
        browserComponent.addJavaScriptEventHandler("appIface", baseWebBrowserCallback);
        String contentEndpoint = getContentEndpoint();
        // The endpoint comes from the subclass and is read only now, during showModal, so fields
        // the subclass set in its constructor are already assigned.
        browserComponent.navigate(contentEndpoint);
        return browserComponent.getComponent();
    }

    protected void closeWebBrowser() {
        if (browserComponent.getComponentType() == BrowserComponentType.JXBROWSER) {
            // For the JXBROWSER type the close runs on a new thread, so the calling thread does
            // not wait for it. Other types close on the caller's thread.
            new Thread(() -> browserComponent.close(true)).start();
        } else {
            browserComponent.close(true);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //                          FLASHING METHODS
    /////////////////////////////////////////////////////////////////////////////////////

    private static User32 loadUser32() {
        try {
            // Returns null instead of throwing when user32 cannot be loaded, and blinkWindow then
            // reports false.
            return Native.loadLibrary("user32", User32.class);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    private static WinDef.HWND getWindowHandle(Frame frame) {
        if (frame == null) {
            return null;
        }
        // Converts the AWT frame into a native window handle for FlashWindowEx.
        Pointer pointer = Native.getWindowPointer(frame);
        return new WinDef.HWND(pointer);
    }

    /**
     * Flashes the main window on Windows.
     *
     * @param count          number of times to flash; 0 flashes continuously until stopped
     * @param inTaskbar      Value FLASHW_TRAY: flash the taskbar button
     * @param inWindowHeader Value FLASHW_CAPTION: flash the window caption.
     *                       When both flags are false, flashing is stopped (FLASHW_STOP).
     * @return result of the operation: true when operation is success, otherwise false
     */
    protected static boolean blinkWindow(int count, boolean inTaskbar, boolean inWindowHeader) {
        // If the platform is not Windows, user32 fails to load, there is no main frame or there is
        // no handle, the method returns false. Callers can then fall back to the cross-platform
        // Taskbar API.
        if (!UISupport.isWindows()) {
            return false;
        }

        User32 user32 = loadUser32();
        if (user32 == null) {
            return false;
        }

        Frame mainFrame = UISupport.getMainFrame();
        if (mainFrame == null) {
            return false;
        }

        WinDef.HWND hWnd = getWindowHandle(mainFrame);
        if (hWnd == null) {
            return false;
        }

        WinUser.FLASHWINFO flashwinfo = new WinUser.FLASHWINFO();
        flashwinfo.hWnd = hWnd;
        flashwinfo.uCount = count;
        flashwinfo.dwTimeout = 0; // default API value
        if (inTaskbar || inWindowHeader) {
            // Builds the flags from the two switches. For example, count 0 with inTaskbar true and
            // inWindowHeader false gives FLASHW_TRAY plus FLASHW_TIMER, so the taskbar button
            // flashes until a later call with both switches false sends FLASHW_STOP.
            flashwinfo.dwFlags = (inTaskbar ? WinUser.FLASHW_TRAY : 0) | (inWindowHeader ? WinUser.FLASHW_CAPTION : 0);
            if (count == 0) {
                flashwinfo.dwFlags |= WinUser.FLASHW_TIMER;
            }
        } else {
            flashwinfo.dwFlags = WinUser.FLASHW_STOP;
        }
        // The Win32 API requires cbSize to hold the structure's byte size before the call.
        flashwinfo.cbSize = flashwinfo.size();
        // The result of FlashWindowEx is not checked, so returning true only means the request was
        // sent.
        user32.FlashWindowEx(flashwinfo);
        return true;
    }

    protected static void requestUserAttention() {
        if (!Taskbar.isTaskbarSupported()) {
            return;
        }
        Taskbar taskbar = Taskbar.getTaskbar();
        // Tries native Windows flashing first. When that returns false, it falls back to Taskbar's
        // application-wide attention request, and then to the per-window request for the main
        // frame.
        if (blinkWindow(0, true, false)) {
            return; //done
        }
        if (taskbar.isSupported(Taskbar.Feature.USER_ATTENTION)) {
            taskbar.requestUserAttention(true, false);
        } else if (taskbar.isSupported(Taskbar.Feature.USER_ATTENTION_WINDOW)) {
            taskbar.requestWindowUserAttention(UISupport.getMainFrame());
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////
    //                          END FLASHING METHODS
    /////////////////////////////////////////////////////////////////////////////////////


    protected void close() {
        // Closes the browser before hiding. Hiding also disposes a TaskBarFrame owner if one was
        // created.
        closeWebBrowser();
        setVisible(false);
    }

    protected BaseWebDialogCallback createWebBrowserCallback() {
        return new DefaultWebDialogCallback(this);
    }

    protected abstract String getContentEndpoint();

    @Override
    public void setSize(int width, int height) {
        // Clamps the requested size to the screen measured in the constructor. On a 1920x1080
        // screen with a 40px bottom inset, a request of 1000x1100 gives width min(1000, 1920) =
        // 1000 and height min(1100, 1080 - 80) = 1000, because the bottom inset is subtracted
        // twice.
        final Dimension dimension = new Dimension(width, height);

        // Prevent horizontal overflow
        final int screenWidth = this.screenBounds.width;
        final int targetWidth = Math.min(dimension.width, screenWidth);

        // Take into account bottom inset (e.g. taskbar on Windows)
        final int insetHeight = this.screenInsets.bottom * 2;
        final int maxHeight = this.screenBounds.height - insetHeight;
        final int targetHeight = Math.min(dimension.height, maxHeight);

        super.setSize(targetWidth, targetHeight);
        // Recenters on the main frame after every resize, including resizes the page requests.
        setLocationRelativeTo(UISupport.getMainFrame());
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Disposes the TaskBarFrame created in the constructor when the dialog is hidden, so that
        // frame does not outlive the dialog. A real main frame is left alone.
        if (!visible) {
            Container parent = this.getParent();
            if (parent instanceof TaskBarFrame) {
                ((TaskBarFrame) parent).dispose();
            }
        }
    }

    public void showModal() {
        // Captured before the dialog is shown, so it is the window that was active before this
        // dialog appeared. Without one, the main frame is used.
        this.owner = FocusManager.getCurrentManager().getActiveWindow();
        if (this.owner == null) {
            this.owner = UISupport.getMainFrame();
        }
        setModal(true);
        setupWindow(width, height);
        // setModal(true) makes this call block until the dialog is hidden, so the listener below
        // is added only after the dialog closes.
        setVisible(true);

        WindowFocusListener windowFocusListener = new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                // Sends FLASHW_STOP to end the flashing started by requestUserAttention, then
                // removes itself so it acts only once.
                blinkWindow(0, false, false);
                owner.removeWindowFocusListener(this);
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
            }

        };
        // When both the active window and the main frame are null, no listener is added.
        if (owner != null) {
            owner.addWindowFocusListener(windowFocusListener);
        }
    }

    /**
     * The default object exposed to the page. Each method marked JsAccessible can be called from
     * JavaScript.
     */
    public static class DefaultWebDialogCallback implements BaseWebDialogCallback {
        private final BaseWebDialog dialog;

        DefaultWebDialogCallback(BaseWebDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        @JsAccessible
        public void cancel() {
            dialog.close();
        }

        @Override
        @JsAccessible
        public String productName() {
            return ReadyApiProductInfo.getInstance().getName();
        }

        @Override
        @JsAccessible
        public String productVersion() {
            return ReadyApiProductInfo.getInstance().getVersion();
        }

        @Override
        @JsAccessible
        public void setPreferredSize(int width, int height) {
            // JavaScript calls may arrive off the Swing event thread. In that case the resize is
            // queued onto the event thread with invokeLater; otherwise it runs directly.
            if (SwingUtilities.isEventDispatchThread()) {
                dialog.setSize(width, height);
            } else {
                SwingUtilities.invokeLater(() -> dialog.setSize(width, height));
            }
        }
    }
}

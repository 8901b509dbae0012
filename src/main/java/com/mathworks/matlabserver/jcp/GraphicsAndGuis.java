package com.mathworks.matlabserver.jcp;

import com.google.gson.ImageStreamBufferedImageConverter;
import com.mathworks.matlabserver.common.util.CalledFromMATLAB;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerVisitor;
import com.mathworks.matlabserver.jcp.handlers.RootHandler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.AbstractComponentHandler;
import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JMenuHandler;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClient;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.ImageStreamClientJSONConverter;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.image.StreamBufferedImage;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse.MouseStream;
import com.mathworks.matlabserver.jcp.handlers.pixelHandlers.mouse.MouseStreamClientJSONConverter;
import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.json.JSONCustomConverters;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJFileChooserPerPlatform;
import com.mathworks.mwswing.binding.KeyBindingManager;
import com.mathworks.peermodel.PeerModelManager;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.synchronizer.utils.ImageDifferencer;
import com.mathworks.services.binding.MatlabKeyBindings;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.desk.Desktop;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.RepaintManager;

/**
 * This will provide a set of useful guest level API's to manage deployment of Graphics and
 * GUI client
 */
public class GraphicsAndGuis {

    private static final String NAMESPACE = "/jcp";

    private static PeerModelManager manager;
    private static RootHandler rootHandler;
    private static boolean activated = false;

    private static boolean originalEditorDocked = false;
    private static boolean originalFiguresDocked = true;
    private static String originalKeySet;
    /**
     * Read once at class initialization and may be null, which is why every use below checks it.
     */
    private static final Desktop matlabDesktop = MatlabDesktopServices.getDesktop();
    private static KeyBindingManager keyManager;

    public static String getVersion() {
        // Comes from Maven's pom.properties on the classpath; the result is "unknown" when the
        // file is missing or unreadable, and null when it has no version entry.
        String path = "/META-INF/maven/com.mathworks/mgg_server/pom.properties";
        InputStream stream = GraphicsAndGuis.class.getResourceAsStream(path);
        if (stream == null) {
            return "unknown";
        }

        Properties props = new Properties();
        try (InputStream in = stream) {
            props.load(in);
            return props.getProperty("version");
        } catch (IOException e) {
            return "unknown";
        }
    }

    @CalledFromMATLAB
    public static void activate() {
        // Calls are idempotent: after the first one, activate does nothing until deactivate clears
        // the flag.
        if (!activated) {

            if (matlabDesktop != null) {
                // Docked and undock default frames
                originalEditorDocked = MatlabDesktopServices.getDesktop().isGroupDocked("Editor");
                matlabDesktop.setGroupDocked("Editor", true);
                originalFiguresDocked = MatlabDesktopServices.getDesktop().isGroupDocked("Figures");
                matlabDesktop.setGroupDocked("Figures", false);
            }

            // Put key binding set in Windows mode - read and store current key set for reversion.
            // The key binding manager is only looked up when the OSGi framework class can be loaded.
            try {
                Thread.currentThread().getContextClassLoader().loadClass("org.osgi.framework.BundleActivator");
                // keyManager is static and never cleared, so after one successful lookup later
                // activations keep it even if this probe fails.
                keyManager = MatlabKeyBindings.getManager();
            } catch (Throwable ignore) {

            }

            if (keyManager != null) {
                // The current set's ID is saved before switching so that deactivate can return to
                // it.
                originalKeySet = keyManager.getCurrentKeyBindingSet().getID();
                keyManager.setCurrentKeyBindingSet("Windows");
            }

            // Start the peer model.
            manager = PeerModelManagers.getInstance(NAMESPACE);
            rootHandler = new RootHandler(manager);
            rootHandler.start();
            // Sync is turned on only after the root handler has started; deactivate undoes these
            // two steps in reverse order.
            manager.setSyncEnabled(true);

            // Reconfigure JCP behavior to make multiple windows possible.
            try {
                MJFileChooserPerPlatform.setUseSwingDialog(true);
            } catch (Throwable ignore) {
            }
            // This JVM-wide property is not restored by deactivate.
            System.setProperty("mathworks.WarnIfWrongThread", "false");

            // Install our repaint manager which watches repaint requests
            RepaintManager.setCurrentManager(ObservableRepaintManager.getInstance());

            // Do this now, after we've set up the manager, to ensure these classes are registered
            // before we start sending events
            MessageService messageService = MessageServiceFactory.getMessageService();

            // Converter registration is skipped when the message service does not implement
            // JSONCustomConverters.
            if (messageService instanceof JSONCustomConverters) {
                ((JSONCustomConverters) messageService).registerConverter(
                        ImageStreamClient.class, "imageStream", new ImageStreamClientJSONConverter());
                ((JSONCustomConverters) messageService).registerConverter(
                        StreamBufferedImage.class, "streamImage", new ImageStreamBufferedImageConverter());
                ((JSONCustomConverters) messageService).registerConverter(
                        MouseStream.class, "mouseStream", new MouseStreamClientJSONConverter());
            }

            // All good
            activated = true;
        }
    }

    @CalledFromMATLAB
    public static void deactivate() {
        if (activated) {
            rootHandler.stop();
            manager.setSyncEnabled(false);
            // Passing null makes Swing fall back to a default repaint manager in place of the
            // observable one.
            RepaintManager.setCurrentManager(null);
            try {
                // After deactivation, Swing file dialogs stay on only on X Windows.
                MJFileChooserPerPlatform.setUseSwingDialog(PlatformInfo.isXWindows());
            } catch (Throwable ignore) {
            }
            if (keyManager != null) {
                keyManager.setCurrentKeyBindingSet(originalKeySet);
            }
            if (matlabDesktop != null) {
                matlabDesktop.setGroupDocked("Editor", originalEditorDocked);
                matlabDesktop.setGroupDocked("Figures", originalFiguresDocked);
            }
            activated = false;
        }
    }

    @CalledFromMATLAB
    public static boolean isActivated() {
        return activated;
    }

    @CalledFromMATLAB
    public static void setImageDifferenceStrategy(String strategy) {
        ImageDifferencer.setStrategy(strategy);
    }

    @CalledFromMATLAB
    public static void forceDefaultUndocked(boolean undocked) {
        WindowUtils.forceDefaultUndocked(undocked);
    }

    // Hook for test startup code to bypass menu focus handling
    @CalledFromMATLAB
    public static void setMenuFocusBypassed(boolean bypassed) {
        JMenuHandler.setMenuFocusBypass(bypassed);
    }

    // Test helper method to take all menu handlers in the system and update their deeper menu items.
    // This is something needed by some tests to ensure that certain listeners are initialized correctly.
    @CalledFromMATLAB
    public static void forceMenuUpdate() {
        // Visits every handler known to RootHandler, not only the ones under the current root.
        RootHandler.accept(new HandlerVisitor() {
            @Override
            public void visit(Handler handler) {
                // Passing through all handlers, find which ones are menu handlers and tell them
                // to force their deep updates.
                if (handler instanceof JMenuHandler) {
                    ((JMenuHandler) handler).forceMenuUpdate();
                }
            }
        });
    }
    
    @CalledFromMATLAB
    public static void setFocusTrackingEnabled(boolean enabled){
    	AbstractComponentHandler.setFocusTrackingEnabled(enabled);
    }
    
    @CalledFromMATLAB
    public static boolean isFocusTrackingEnabled(){
    	return AbstractComponentHandler.isFocusTrackingEnabled();
    }
    
    /**
     * Returns null before the first activation and still returns the last manager after
     * deactivate.
     */
    public static PeerModelManager getManager() {
    	return manager;
    }
}

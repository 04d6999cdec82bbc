/*
 * Creates the controller object for a widget specification by looking up the controller class
 * registered for the specification's exact runtime class and calling its constructor reflectively.
 * A new factory starts with ten built-in pairings, and registerController can add pairings or
 * replace existing ones. Each controller created is also registered with the StorytellingContext
 * passed in, which links it to its parent controller.
 */
package com.raltalor.purple.storytellingengine.android;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AnimationSpec;
import com.raltalor.purple.storytellingengine.android.widget.scene.Scene;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WidgetControllerFactory {

    private static final Logger LOG = LoggerFactory.getLogger(WidgetControllerFactory.class);

    /**
     * Keys are concrete specification classes and values are controller classes. Because the map
     * is a HashMap, registering the same specification class twice keeps only the later controller
     * class.
     */
    private final Map<Class<? extends AnimationSpec>, Class<? extends AbstractWidgetController<? extends AnimationSpec, ? extends View>>> controllerClasses = new HashMap<>();

    public WidgetControllerFactory() {
        registerDefaults();
    }

    /**
     * Runs from the constructor, so every factory knows these ten pairings before any registration
     * made by a caller.
     */
    private void registerDefaults() {
        registerController(com.raltalor.purple.storytellingengine.android.widget.stage.Stage.class,
                com.raltalor.purple.storytellingengine.android.widget.stage.WidgetStage.class);
        registerController(Scene.class,
                com.raltalor.purple.storytellingengine.android.widget.scene.SceneController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.rectangle.Rectangle.class,
                com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.popup.Popup.class,
                com.raltalor.purple.storytellingengine.android.widget.popup.PopupController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.image.Image.class,
                com.raltalor.purple.storytellingengine.android.widget.image.ImageController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.text.Text.class,
                com.raltalor.purple.storytellingengine.android.widget.text.TextController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.webview.WebViewWidget.class,
                com.raltalor.purple.storytellingengine.android.widget.webview.WebViewController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.media.audio.Audio.class,
                com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.media.video.Video.class,
                com.raltalor.purple.storytellingengine.android.widget.media.video.VideoController.class);
        registerController(com.raltalor.purple.storytellingengine.android.widget.pdf.Pdf.class,
                com.raltalor.purple.storytellingengine.android.widget.pdf.PdfController.class);
    }

    /**
     * Returns null in two cases: when no controller is registered for the widget's class, and when
     * construction fails. Only the failure case is logged, so a widget with no mapping yields null
     * without any log entry.
     */
    public <W extends AnimationSpec> AbstractWidgetController<W, ? extends View> createController(StorytellingContext context, W widget, AbstractWidgetController<? extends AnimationSpec, ? extends View> parentWidgetController) {
        AbstractWidgetController<W, ? extends View> controller = null;

        // The lookup uses the exact runtime class. A subclass of a registered specification finds
        // nothing unless that subclass is registered itself.
        Class<? extends AbstractWidgetController<? extends AnimationSpec, ? extends View>> clazz = controllerClasses.get(widget.getClass());
        if (clazz != null) {
            try {
                @SuppressWarnings("unchecked")
                Constructor<? extends AbstractWidgetController<W, ? extends View>> constructor = (Constructor<? extends AbstractWidgetController<W, ? extends View>>) clazz.getConstructor(StorytellingContext.class, widget.getClass(), AbstractWidgetController.class);
                controller = constructor.newInstance(context, widget, parentWidgetController);
                // Registration happens only after construction succeeds, so a failed instantiation
                // leaves nothing in the context.
                context.addController(controller);
            } catch (Exception e) {
                // Any reflection or constructor exception ends up here; it is logged with the
                // widget and its stack trace.
                LOG.error("Failed to instantiate controller for widget {}: {}", widget, e.getMessage(), e);
                return null;
            }
        }

        return controller;
    }

    /**
     * The generic bounds let the compiler check that the controller class handles the same
     * specification type W.
     */
    public <W extends AnimationSpec, V extends View> void registerController(Class<W> widgetClazz, Class<? extends AbstractWidgetController<W, V>> controllerClazz) {
        controllerClasses.put(widgetClazz, controllerClazz);
    }
}

// Stand-in for the Flutter engine's PlatformViewsController: keeps the registered factories and, when
// Dart asks for a view of a type, creates it and places it in the Flutter view.
package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private final ViewGroup flutterView;
    private int nextViewId;

    public PlatformViewsController(ViewGroup flutterView) {
        this.flutterView = flutterView;
    }

    public PlatformViewRegistry getRegistry() {
        return (viewTypeId, factory) -> {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        };
    }

    /**
     * Dart's request for a platform view: creates it with the factory of its type, attaches it to the
     * Flutter view and answers its id.
     */
    public int createPlatformView(String viewType, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        int viewId = nextViewId++;
        PlatformView view = factory.create(flutterView.getContext(), viewId, args);
        views.put(viewId, view);
        // The view takes its own height here, while Flutter sizes a platform view by the width and
        // height Dart gives.
        flutterView.addView(view.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewId;
    }

    public PlatformView getPlatformViewById(int viewId) {
        return views.get(viewId);
    }

    /** Dart's request to drop a platform view. */
    public void disposePlatformView(int viewId) {
        PlatformView view = views.get(viewId);
        if (view != null) {
            views.remove(viewId);
            flutterView.removeView(view.getView());
            view.dispose();
        }
    }
}

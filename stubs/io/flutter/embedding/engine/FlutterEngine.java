// Stand-in for the Flutter engine: its Dart executor (the messenger of the method channels) and its
// platform views.
package io.flutter.embedding.engine;

import android.view.ViewGroup;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController;

    public FlutterEngine(ViewGroup flutterView) {
        platformViewsController = new PlatformViewsController(flutterView);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}

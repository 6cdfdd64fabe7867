// Stand-in for the Flutter embedding's FlutterActivity: an Activity that creates its engine and shows the
// Flutter view (here a plain FrameLayout that holds the platform views).
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        flutterEngine = new FlutterEngine(flutterView);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}

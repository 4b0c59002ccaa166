package com.obtario.measy2app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtario.measy.client.MeasyClient;

/**
 * The SDK's demo screen: Pay runs a carrier-billing purchase with the full-screen flow, and the
 * result code shows below the button.
 */
public class MainActivity extends Activity {

    MeasyClient client;
    boolean clientReady;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new MeasyClient("demo", "demo-app-key", "GS101", this);
        // The environment is checked once at start and kept in clientReady.
        clientReady = client.isValidEnv();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button payButton = new Button(this);
        payButton.setText("Pay");
        payButton.setOnClickListener(new PayClickListener(this));
        layout.addView(payButton);
        resultView = new TextView(this);
        layout.addView(resultView);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code shows; the transaction numbers in data are not read.
        if (requestCode == MeasyClient.REQUESTCODE_EXECUTE_TRX) {
            resultView.setText("result: " + resultCode);
        }
    }
}

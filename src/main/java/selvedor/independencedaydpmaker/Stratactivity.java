/*
 * Screen that only sets its content view from its layout; no other behaviour is defined here.
 */
package selvedor.independencedaydpmaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Stratactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stratactivity);
    }
}

/*
 * Base of the app's own screens (home, projection, CarPlay): the AppCompatActivity that they all
 * extend, so helpers such as SystemBarStyler and BackPressHandler take any of them.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}

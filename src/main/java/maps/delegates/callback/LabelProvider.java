/*
 * Callback interface whose single method returns a label string.
 */
package maps.delegates.callback;

import android.support.annotation.e0;

public interface LabelProvider {
    @e0
    String provideLabel();
}

/*
 * Callback interface that maps an int argument to a boxed Integer result.
 */
package maps.delegates.callback;

import android.support.annotation.m;

public interface LevelResolver {
    Integer resolveLevel(@m int value);
}

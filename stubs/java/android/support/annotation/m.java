// Stand-in for a support-library annotation kept under its shrunk name "m"; it marks a parameter
// and carries no behaviour.
package android.support.annotation;

public @interface m {
}

// Stand-in for a support-library annotation kept under its shrunk name "e0"; it marks a method and
// carries no behaviour.
package android.support.annotation;

public @interface e0 {
}

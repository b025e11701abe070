/*
 * Robolectric tests for the binder proxies of the map delegates. Each test wraps a Remote binder,
 * calls delegate methods on what asInterface returns, and then checks the transaction codes the
 * Remote saw, the arguments it read and what the proxy made of each reply. The answer lambdas play
 * the remote side for each code, reading arguments into got and writing results. Remote attaches
 * no local interface, so asInterface must build a proxy for it; check() covers the other case,
 * where an interface attached in process comes back as it is.
 */
package maps.delegates.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import maps.wrapper.WrappedObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {
  /**
   * Interface token prefix: each Remote expects P plus the delegate's name, and enforceInterface
   * throws SecurityException if the proxy wrote a different token.
   */
  private static final String P = "com.google.android.gms.maps.model.internal.I";

  interface Answer {
    void answer(int code, Parcel in, Parcel out, List<Object> got);
  }

  /** The remote side: checks the token, keeps the codes and what the answer reads, writes the reply. */
  static final class Remote extends Binder {
    /**
     * Transaction codes in call order, failing calls included, because a code is recorded before
     * failure is checked.
     */
    final List<Integer> codes = new ArrayList<>();
    /**
     * Values the answer read from the arguments, in order; each test's expected list is compared
     * with it.
     */
    final List<Object> got = new ArrayList<>();
    private final String token;
    private final Answer answer;
    /**
     * When set, every transaction replies with this exception and the answer never runs.
     */
    RuntimeException failure;

    Remote(String token, Answer answer) {
      this.token = token;
      this.answer = answer;
    }

    @Override
    protected boolean onTransact(int code, Parcel in, Parcel out, int flags) {
      // A wrong token throws here, before the code is recorded.
      in.enforceInterface(token);
      codes.add(code);
      if (failure != null) {
        out.writeException(failure);
        return true;
      }
      // The no-exception header must come first, so the proxy's exception check passes before it
      // reads the values the answer writes.
      out.writeNoException();
      answer.answer(code, in, out, got);
      return true;
    }
  }

  /**
   * Its asBinder() is the binder that setObjectTag must send and that getTag must turn back into
   * this same object.
   */
  private final WrappedObject tag = new WrappedObject.WrappedObjectStub() {};

  @Test
  public void markerProxyWritesTokenCodeAndArgumentsAndReadsTheReply() throws Exception {
    Remote remote = new Remote(P + "MarkerDelegate", (code, in, out, got) -> {
      if (code == 19) { got.add(in.readFloat()); got.add(in.readFloat()); }
      if (code == 3) { got.add(in.readInt()); got.add(in.readDouble()); got.add(in.readDouble()); }
      if (code == 7) got.add(in.readString());
      if (code == 9) got.add(in.readInt());
      if (code == 29 || code == 16) got.add(in.readStrongBinder());
      // A LatLng in a reply is a 1 for "present" followed by latitude and longitude, the same
      // shape setPosition writes for code 3.
      if (code == 4) { out.writeInt(1); out.writeDouble(47.25); out.writeDouble(19.5); }
      if (code == 6) out.writeString("Vár");
      if (code == 16) out.writeInt(1);
      if (code == 30) out.writeStrongBinder(tag.asBinder());
    });
    // remote has no local interface attached, so asInterface has to wrap it in a proxy.
    MarkerDelegate marker = MarkerStub.asInterface(remote);
    marker.setAnchor(0.25f, 0.75f);
    marker.setPosition(new LatLng(47.25, 19.5));
    marker.setSnippet(null);
    marker.setFlat(true);
    marker.setObjectTag(tag);
    LatLng position = marker.getPosition();
    assertEquals(47.25, position.latitude, 0);
    assertEquals(19.5, position.longitude, 0);
    assertEquals("Vár", marker.getTitle());
    assertTrue(marker.equalsMarker(marker));
    assertSame(tag, marker.getTag());

    // The codes are 19 setAnchor, 3 setPosition, 7 setSnippet, 9 setFlat, 29 setObjectTag, 4
    // getPosition, 6 getTitle, 16 equalsMarker and 30 getTag. The null snippet arrives as a null
    // string, true arrives as 1, and equalsMarker sends the remote binder itself as its argument.
    assertEquals(List.of(19, 3, 7, 9, 29, 4, 6, 16, 30), remote.codes);
    assertEquals(Arrays.asList(0.25f, 0.75f, 1, 47.25, 19.5, null, 1, tag.asBinder(), remote), remote.got);
  }

  @Test
  public void polylineProxyWritesTokenCodeAndArgumentsAndReadsTheReply() throws Exception {
    Remote remote = new Remote(P + "PolylineDelegate", (code, in, out, got) -> {
      if (code == 3) {
        // A typed list is a count followed, per element, by a 1 and the LatLng's two doubles; only
        // the element values go into got, so one point gives 1, 47.0, 19.0.
        for (int n = in.readInt(); n > 0; n--) { got.add(in.readInt()); got.add(in.readDouble()); got.add(in.readDouble()); }
      }
      if (code == 7 || code == 13) got.add(in.readInt());
      if (code == 5) got.add(in.readFloat());
      if (code == 4) out.writeTypedList(List.of(new LatLng(1, 2), new LatLng(3, 4)));
      if (code == 6) out.writeFloat(2.5f);
      if (code == 14) out.writeInt(1);
      if (code == 28) out.writeStrongBinder(null);
    });
    PolylineDelegate line = PolylineStubBase.asInterface(remote);
    line.setPoints(List.of(new LatLng(47, 19)));
    line.setColor(0xff00ff00);
    line.setGeodesic(false);
    line.setWidth(4f);
    line.setStartCap(null);
    List<LatLng> points = line.getPoints();
    assertEquals(2, points.size());
    assertEquals(4, points.get(1).longitude, 0);
    assertEquals(2.5f, line.getWidth(), 0);
    assertTrue(line.isGeodesic());
    assertFalse(line.isClickable());
    assertNull(line.getTag());

    // setStartCap(null) is code 19 and the remote reads nothing from it; for code 18 the remote
    // writes no value, and isClickable must still come out false.
    assertEquals(List.of(3, 7, 13, 5, 19, 4, 6, 14, 18, 28), remote.codes);
    assertEquals(List.of(1, 47.0, 19.0, 0xff00ff00, 0, 4f), remote.got);
  }

  @Test
  public void tileOverlayAndIndoorLevelProxiesWriteTokenCodeAndArgumentsAndReadTheReply() throws Exception {
    Remote overlayRemote = new Remote(P + "TileOverlayDelegate", (code, in, out, got) -> {
      if (code == 12) got.add(in.readFloat());
      if (code == 10) got.add(in.readInt());
      // The remote answers 0 even though the argument is this overlay's own binder, so
      // equalsOverlay must return what the remote says rather than compare locally.
      if (code == 8) { got.add(in.readStrongBinder()); out.writeInt(0); }
      if (code == 11) out.writeInt(1);
      if (code == 3) out.writeString("t1");
    });
    TileOverlayDelegate overlay = TileOverlayStub.asInterface(overlayRemote);
    overlay.setTransparency(0.5f);
    overlay.setFadeIn(true);
    overlay.clearTileCache();
    assertFalse(overlay.equalsOverlay(overlay));
    assertTrue(overlay.getFadeIn());
    assertEquals("t1", overlay.getId());
    // clearTileCache is code 2 and carries no argument.
    assertEquals(List.of(12, 10, 2, 8, 11, 3), overlayRemote.codes);
    assertEquals(List.of(0.5f, 1, overlayRemote), overlayRemote.got);

    Remote levelRemote = new Remote(P + "IndoorLevelDelegate", (code, in, out, got) -> {
      if (code == 4) { got.add(in.readStrongBinder()); out.writeInt(1); }
      if (code == 2) out.writeString("Földszint");
      if (code == 5) out.writeInt(-1);
    });
    // Built directly rather than through asInterface; activate is code 3 and sends nothing.
    IndoorLevelDelegate level = new IndoorLevelProxy(levelRemote);
    level.activate();
    assertTrue(level.isSameLevel(level));
    assertEquals("Földszint", level.getLevelName());
    assertEquals(-1, level.getLevelIndex());
    assertEquals(List.of(3, 4, 2, 5), levelRemote.codes);
    assertEquals(List.of(levelRemote), levelRemote.got);
  }

  @Test
  public void anExceptionTheRemoteSideWritesIsRethrown() throws Exception {
    // The answer's string is never written, because a set failure skips the answer.
    Remote remote = new Remote(P + "MarkerDelegate", (code, in, out, got) -> out.writeString("never read"));
    remote.failure = new IllegalStateException("marker gone");
    MarkerDelegate marker = MarkerStub.asInterface(remote);
    for (int call = 0; call < 2; call++) {
      try {
        // Both a getter (getTitle, code 6) and a void call (remove, code 1) must rethrow the
        // written IllegalStateException with its message; fail() runs only if nothing was thrown.
        if (call == 0) marker.getTitle(); else marker.remove();
        fail();
      } catch (IllegalStateException e) {
        assertEquals("marker gone", e.getMessage());
      }
    }
    assertEquals(List.of(6, 1), remote.codes);
  }

  @Test
  public void asInterfaceGivesTheLocalDelegateInProcessAndAProxyOtherwise() {
    check(MarkerDelegate.class, "MarkerDelegate", MarkerStub::asInterface, MarkerProxy.class);
    check(PolylineDelegate.class, "PolylineDelegate", PolylineStubBase::asInterface, PolylineProxy.class);
    check(TileOverlayDelegate.class, "TileOverlayDelegate", TileOverlayStub::asInterface, TileOverlayProxy.class);
    // The tag's stub is attached to its own binder, so asInterface gives back the same object.
    assertSame(tag, WrappedObject.WrappedObjectStub.asInterface(tag.asBinder()));
  }

  private static <T extends IInterface> void check(Class<T> type, String name, Function<IBinder, T> asInterface,
      Class<?> proxy) {
    Binder inProcess = new Binder();
    // A dynamic proxy of the delegate interface whose every method returns inProcess, so its
    // asBinder() points back to the binder it is attached to.
    Object local = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> inProcess);
    inProcess.attachInterface((IInterface) local, P + name);
    // With a matching descriptor, asInterface must return the attached object itself; a fresh
    // Binder must get the proxy class, and null must give null.
    assertSame(local, asInterface.apply(inProcess));
    Binder other = new Binder();
    assertSame(proxy, asInterface.apply(other).getClass());
    assertNull(asInterface.apply(null));
  }
}

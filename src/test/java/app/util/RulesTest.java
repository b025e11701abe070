/*
 * Robolectric tests for several utilities. They pin StringUtils' splitting, query parsing,
 * replacing, URL decoding, duration formatting and e-mail checks, the round trips of two ciphers,
 * and DownloadCache's batching and callback rules against a local ContentServer. The cache test
 * drives asynchronous work, so it waits through settle, which both sleeps and advances the main
 * looper, before checking results. callback builds the listeners; their return value tells the
 * cache whether they are done.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  @Test
  public void splitDropsEmptyTokens() {
    // With true, tokens are also trimmed, so ' b ' becomes 'b'. With false, the empty tokens still
    // go, but ' b ' and the trailing ' ' stay as written.
    assertArrayEquals(new String[] {"a", "b"}, StringUtils.split(",a,, b ,", ",", true));
    assertArrayEquals(new String[] {"a", " b ", " "}, StringUtils.split(",a,, b , ", ",", false));
    // A multi-character delimiter is matched whole, so the lone ':' in 'y:z' does not split.
    assertArrayEquals(new String[] {"x", "y:z"}, StringUtils.split("x::y:z::", "::", false));
    // Empty input gives an empty array, not one empty token.
    assertArrayEquals(new String[0], StringUtils.split("", ",", true));
  }

  @Test
  public void parseQueryReadsPairsAndDecodesHexParts() {
    // The expected map shows several rules: 'a==b' still yields a→b, ' v ' is trimmed to v, and
    // brackets that are not an encoded part stay literal, as ']z[' and '[]' do.
    Map<String, Object> q = StringUtils.parseQuery(
        "id=5&title=[C590727A]%20[C590727A]&bad=&x=a=b&a==b&id=6&odd=]z[&none=[]&sp= v ");
    // Pairs that are not name=value are left out; a later name wins; values stay URL-encoded.
    assertEquals(Map.of("id", "6", "title", "Őrz%20Őrz", "a", "b", "odd", "]z[", "none", "[]", "sp", "v"), q);
    // A null query gives an empty map rather than null or an exception.
    assertTrue(StringUtils.parseQuery(null).isEmpty());
  }

  @Test
  public void replaceDecodeFormatAndEmailRules() {
    // The pattern is literal, not a regular expression, so '.' replaces only dots.
    assertEquals("a-b-c", StringUtils.replaceAll("a.b.c", ".", "-"));
    // The Java literal "\\n" is a backslash followed by n, two characters, and it is turned into a
    // real newline.
    assertEquals("line\nbreak\n", StringUtils.replaceAll("line\\nbreak\\n", "\\n", "\n"));
    assertNull(StringUtils.replaceAll(null, "x", "y"));

    // Both '+' and %20 become spaces. Percent sequences decode as UTF-8, so a multi-byte sequence
    // yields one character.
    assertEquals("a b c&Ő", StringUtils.decodeUrl("a%20b+c%26%C5%90"));
    assertEquals("", StringUtils.decodeUrl(null));

    // 3723999 ms is 3723 whole seconds, which is 1 h 2 min 3 s. The remaining 999 ms are dropped,
    // as the next check also shows.
    assertEquals("01 : 02 : 03", StringUtils.formatDuration(3723999));
    assertEquals("00 : 00 : 00", StringUtils.formatDuration(999));
    // Hours are neither capped at two digits nor wrapped at 24.
    assertEquals("100 : 59 : 09", StringUtils.formatDuration(100 * 3600000L + 59 * 60000 + 9000));

    // Accepted: '+', '.', '_' and '-' in the local part, and hyphens, subdomains and a digit
    // inside a middle label in the domain.
    for (String ok : new String[] {"john+x.doe@mail.example.hu", "a_b-c@d-e.com", "x@y.z1.org"}) {
      assertTrue(ok, StringUtils.isValidEmail(ok));
    }
    // Rejected: no dot in the domain, a one-letter last label or one holding a digit, a space, an
    // empty local part or label, a double dot, and a trailing dot.
    for (String bad : new String[] {"a@b", "a@b.c", "a@b.h1", "a b@c.hu", "@c.hu", "a@.hu", "a..b@c.hu", "a@b.hu."}) {
      assertFalse(bad, StringUtils.isValidEmail(bad));
    }
  }

  @Test
  public void ciphersRoundTrip() {
    // The fixed seed makes the plaintexts the same on every run.
    Random random = new Random(7);
    ShuffleCipher shuffle = ShuffleCipher.getInstance();
    LoggedCipher logged = LoggedCipher.getInstance();
    for (int size : new int[] {1, 2, 255, 1000}) {
      byte[] plain = new byte[size];
      random.nextBytes(plain);
      // The key differs per size and includes a non-ASCII letter.
      String key = "k" + size + "/Álmos";
      // The envelope pads each message at random, so two envelopes of one message differ.
      byte[] first = shuffle.encode(plain, key);
      byte[] second = shuffle.encode(plain, key);
      // The envelope is at least twice the input and at most 128 bytes more. For size 255 that is
      // 510 to 638 bytes.
      assertTrue(first.length >= 2 * size && first.length <= 2 * size + 128);
      assertArrayEquals(plain, shuffle.decode(first, key));
      assertArrayEquals(plain, shuffle.decode(second, key));
      assertFalse(Arrays.equals(first, second));

      byte[] sealed = logged.encode(plain, key);
      // The output has the input's length and is deterministic, so no padding or randomness is
      // added.
      assertEquals(size, sealed.length);
      assertArrayEquals(sealed, logged.encode(plain, key));
      assertArrayEquals(plain, logged.decode(sealed, key));
      // A wrong key decodes to other bytes rather than raising an error.
      assertFalse(Arrays.equals(plain, logged.decode(sealed, key + "x")));
    }
  }

  @Test
  public void downloadCacheBatchesMissingFilesAndDropsDoneCallbacks() throws Exception {
    ContentServer server = ContentServer.start(0);
    try {
      server.setFile("pages/a.png", "AAA");
      server.setFile("pages/bb.png", "BB");
      server.setFile("pages/b.png", "B");
      // A null body makes c.png fail, which the callbacks see through handleFailure.
      server.setFile("pages/c.png", null);
      List<String> once = new ArrayList<>();
      List<String> always = new ArrayList<>();
      // This callback returns true from every call, so the cache drops it after its first
      // delivery.
      DownloadCache.Callback doneAfterFirst = callback(once, true);
      DownloadCache.Callback keeps = callback(always, false);
      DownloadCache cache = DownloadCache.getInstance();
      Set<String> keys = new LinkedHashSet<>(List.of("a.png", "bb.png", "c.png"));

      // Both requests name the same keys before the batch finishes, so the second joins it instead
      // of sending again.
      cache.requestAll(keys, "cacheImages", doneAfterFirst);
      cache.requestAll(keys, "cacheImages", keeps);
      // Asked for while the batch is under way, it waits its turn, though its name is part of another's.
      assertNull(cache.getWithCallback("b.png", keeps));
      // Waits for four deliveries to the keeping callback: three from the batch and one for b.png.
      settle(() -> always.size() == 4);

      // One request names all three; each part reaches the callbacks still registered.
      assertEquals(2, server.getReceived().size());
      // Keys travel comma-separated, in the LinkedHashSet's order.
      assertTrue(server.getReceived().get(0), server.getReceived().get(0).contains("a.png,bb.png,c.png"));
      assertEquals(List.of("ok a.png 3"), once);
      assertEquals(List.of("ok a.png 3", "ok bb.png 2", "failed c.png", "ok b.png 1"), always);
      // A successful download is kept in the cache; the failed one is not.
      assertArrayEquals("BB".getBytes(), cache.get("bb.png"));
      assertNull(cache.get("c.png"));

      // Cached files are not asked for again.
      cache.requestAll(new LinkedHashSet<>(List.of("a.png", "bb.png")), "cacheImages", keeps);
      cache.getWithCallback("e.png", keeps);
      settle(() -> always.size() == 5);
      assertEquals(3, server.getReceived().size());
    } finally {
      server.stop();
    }
  }

  /**
   * Both handlers return done. True tells the cache that the callback is finished and can be
   * removed.
   */
  private static DownloadCache.Callback callback(List<String> log, boolean done) {
    return new DownloadCache.Callback() {
      @Override
      public boolean handleFailure(String key) {
        log.add("failed " + key);
        return done;
      }

      @Override
      public boolean handleSuccess(String key, byte[] result) {
        log.add("ok " + key + " " + result.length);
        return done;
      }
    };
  }

  /**
   * Polls every 50 ms for up to 100 rounds, about 5 s. The sleep lets work on other threads
   * progress, and idleFor runs what was posted to the main looper. The final 300 ms gives late
   * extra deliveries a chance to arrive, so the exact counts checked afterwards catch them.
   */
  private static void settle(java.util.function.BooleanSupplier until) throws InterruptedException {
    for (int i = 0; i < 100 && !until.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }
}

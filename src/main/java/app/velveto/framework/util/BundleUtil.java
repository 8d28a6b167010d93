/*
 * Converts between Bundles and maps, and stores arrays of Bundles in one Bundle under derived
 * keys. putBundles and getBundles are a pair: the count goes under "key.count" and each element
 * under "key[i]", so for key "items" with two bundles the keys are items.count, items[0] and
 * items[1].
 */
package app.velveto.framework.util;

import android.os.Bundle;

import androidx.core.os.BundleKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public class BundleUtil
{

  /**
   * The copy is one level deep; nested Bundles stay as Bundle values.
   */
  public static Map<String, Object> bundleToMap(Bundle bundle)
  {
    final Map<String, Object> result = new HashMap<>();
    for (String key : bundle.keySet())
      result.put(key, bundle.get(key));
    return result;
  }

  public static Bundle[] getBundles(Bundle bundle, String key)
  {
    // A missing count reads as 0, which gives an empty array.
    final int count = bundle.getInt(String.format("%s.count", key), 0);
    final Bundle[] result = new Bundle[count];
    for (int i = 0; i < count; i++)
    {
      final Bundle childBundle = bundle.getBundle(String.format("%s[%s]", key, i));
      // Missing element slots are filled with empty Bundles, so the array never holds null.
      result[i] = childBundle == null ? new Bundle() : childBundle;
    }
    return result;

  }

  public static Bundle mapToBundle(Map<String, Object> map)
  {
    // Each entry becomes a Pair passed to bundleOf, which stores each value according to its type.
    return BundleKt.bundleOf(map.entrySet()
        .stream()
        .map(item -> new Pair<>(item.getKey(), item.getValue()))
        .toArray((Pair[]::new)));
  }

  public static void putBundles(Bundle bundle, String key, Bundle[] bundles)
  {
    bundle.putInt(String.format("%s.count", key), bundles.length);
    for (int i = 0; i < bundles.length; i++)
      bundle.putBundle(String.format("%s[%s]", key, i), bundles[i]);
  }
}

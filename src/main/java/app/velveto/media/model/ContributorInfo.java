package app.velveto.media.model;

import android.os.Bundle;

import app.velveto.framework.diagnostics.LogUtil;
import app.velveto.framework.json.JsonConvertible;
import app.velveto.framework.model.Packable;
import app.velveto.framework.model.Unpackable;
import app.velveto.framework.util.BundleUtil;
import app.velveto.graphql.proxies.type.ContributorType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains contributor details such as the name and the type of
 * a contributor
 */
public class ContributorInfo implements JsonConvertible, Packable, Unpackable {

  private String name;
  private ContributorType type;

  /**
   * Instantiates a new Contributor info from Bundle
   * @return the new object
   */
  public static ContributorInfo fromBundle(Bundle bundle) {
    ContributorInfo info = new ContributorInfo();
    info.readBundle(bundle);
    return info;
  }

  /**
   * Instantiates a new Contributor info from a JSON Object
   * @return the new object
   */
  public static ContributorInfo fromJSONObject(JSONObject jsonObject) throws JSONException {
    ContributorInfo info = new ContributorInfo();
    info.readJSONObject(jsonObject);
    return info;
  }

  /**
   * Instantiates a new Contributor info from a JSON Object
   * @return the new object, or null when the JSON Object cannot be read
   */
  public static ContributorInfo fromJSONObjectSafe(JSONObject jsonObject) {
    try {
      return fromJSONObject(jsonObject);
    } catch (JSONException e) {
      LogUtil.forDefault().warning(e);
      return null;
    }
  }

  /**
   * Used only by the factory methods, which fill the fields through readBundle or readJSONObject.
   */
  private ContributorInfo() {
  }

  public ContributorInfo(String name, ContributorType type) {
    this.name = name;
    this.type = type;
  }

  /**
   * Converts the contributor into a map
   *
   * @return HashMap with contributor attributes
   */
  private Map<String, Object> toMap() {
    Map<String, Object> map = new HashMap<>();
    map.put("name", name);
    // Requires type to be non-null, otherwise rawValue throws; a null type can come from the
    // public constructor.
    map.put("type", type.rawValue);

    return map;
  }

  public String getName() {
    return name;
  }

  public ContributorType getType() {
    return type;
  }

  @Override
  public void readBundle(Bundle bundle) {
    // Bundle.getString returns null for a missing key, so bundle input may leave fields null,
    // unlike JSON input.
    name = bundle.getString("name");
    type = ContributorType.safeValueOf(bundle.getString("type"));
  }

  @Override
  public void readJSONObject(JSONObject jsonObject) throws JSONException {
    // getString throws JSONException when a key is missing, so both fields are required in JSON.
    name = jsonObject.getString("name");
    type = ContributorType.safeValueOf(jsonObject.getString("type"));
  }

  @Override
  public Bundle toBundle() {
    return BundleUtil.mapToBundle(toMap());
  }

  @Override
  public JSONObject toJSONObject() {
    // Uses the same keys as readJSONObject, so this output reads back with fromJSONObject.
    Map<String, Object> map = toMap();
    return new JSONObject(map);
  }
}

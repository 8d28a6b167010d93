/*
 * Joins JSON reading and writing in one type for JsonConverter's helpers.
 */
package app.velveto.framework.json;

public interface JsonConvertible extends JsonDeserializable, JsonSerializable {
}

package app.velveto.media.model;

/**
 * A class to store two values for position search
 * it is not mandatory to result in the found position
 * this case "isEmpty" flag will be set to true
 */
public class IndexResult {

  private final boolean isEmpty;
  private final int index;

  /**
   * Argument order is index then isEmpty; when isEmpty is true the index does not mark a found
   * position.
   */
  public IndexResult(int index, boolean isEmpty) {
    this.index = index;
    this.isEmpty = isEmpty;
  }

  /**
   * @return the index of the result
   */
  public int getIndex() {
    return index;
  }

  /**
   * @return true when no result was found during the search
   * otherwise false
   */
  public boolean isEmpty() {
    return isEmpty;
  }
}

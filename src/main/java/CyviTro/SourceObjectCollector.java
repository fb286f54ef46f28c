package CyviTro;

/**
 * Collects the source objects of a selection.
 */
class SourceObjectCollector
{
  public static SourceObjectList collect(ColumnSelection selection)
  {
    SourceObjectList list = new SourceObjectList();
    if (selection != null)
      list.addAll(selection.getSources());
    return list;
  }
}

package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Read-only list over the groups of a match result or over another list.
 */
public final class WrappedList extends AbstractReadOnlyList {

  // ---- kind 0: groups of a match ----

  /** A {@code null} group reads as an empty string. */
  public WrappedList(final MatchResultHolder matchResult) { this.source = matchResult; this.kind = 0; }

  // ---- kind 1: view over a list ----

  /** Indices are mapped through {@link ListUtils#wrapIndex}. */
  public WrappedList(final List list_t) { this.source = list_t; this.kind = 1; }

  @Override
  public boolean contains(final Object element) { switch (kind) {
    case 0: return !(element instanceof String) ? false : super.contains((String) (element));
    default: return super.contains(element);
  } }

  @Override
  public final Object get(final int index) { switch (kind) {
    case 0: { final String str = ((MatchResultHolder) source).matcher.group(index); return (str == null ? "" : str); }
    default: { return ((List) source).get(ListUtils.wrapIndex(index, this)); }
  } }

  @Override
  public int indexOf(final Object element) { switch (kind) {
    case 0: return !(element instanceof String) ? -1 : super.indexOf((String) (element));
    default: return super.indexOf(element);
  } }

  @Override
  public Iterator iterator() { switch (kind) {
    case 1: return new ReversedListIterator(this, 0);
    default: return super.iterator();
  } }

  @Override
  public int lastIndexOf(final Object element) { switch (kind) {
    case 0: return !(element instanceof String) ? -1 : super.lastIndexOf((String) (element));
    default: return super.lastIndexOf(element);
  } }

  @Override
  public ListIterator listIterator() { switch (kind) {
    case 1: return new ReversedListIterator(this, 0);
    default: return super.listIterator();
  } }

  @Override
  public ListIterator listIterator(final int index) { switch (kind) {
    case 1: return new ReversedListIterator(this, index);
    default: return super.listIterator(index);
  } }

  /** The underlying source. */
  public final Object source;

  /** {@code 0} = match groups; {@code 1} = list. */
  public final int kind;

  /** Number of elements. */
  @Override
  public final int size2() { switch (kind) {
    case 0: return ((MatchResultHolder) source).matcher.groupCount() + 1;
    default: return ((List) source).size();
  } }

}

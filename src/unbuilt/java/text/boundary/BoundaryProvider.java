/*
 * Four offset lookups that find the segment start and end boundaries before and after a given
 * offset.
 */
package text.boundary;

public interface BoundaryProvider {
    public int previousEndBoundary(int offset);

    public int previousStartBoundary(int offset);

    public int nextEndBoundary(int offset);

    public int nextStartBoundary(int offset);
}

/*
 * Keeps an ordered list of editor markers in which each marker stores a row offset from the marker
 * before it. Its column is an offset on the same row or an absolute column on a new row, and
 * absolute row and column values are recomputed lazily from these offsets. lastIndex marks how far
 * the absolute values are current, and updateNext extends that prefix one marker at a time.
 * Lookups such as getMarkerIndex either walk forward from it or binary-search the stored absolute
 * values. The editing hooks are resetMarkersAt for insertions, incrementRowOffsetAt for line
 * breaks, and decrementColumnOffsetAt and deleteMarkers for deletions; each adjusts one or two
 * markers and their links, then calls updateAll so later markers pick up the shift through the
 * chain.
 */
package webtool.editor;

import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Elements are Marker objects kept in ascending row and column order; updateNext resolves each one
 * from its predecessor, so changing one marker's offsets moves every marker after it.
 */
public abstract class MarkerSet extends Vector
{
  /**
   * Index of the last marker whose absolute row and column are current; markers after it are
   * brought up to date only through updateNext, and it is -1 while no marker is current.
   */
  protected int lastIndex = -1;
  protected Vector markerIndex = new Vector();
  /**
   * Supplies the last column of a row, used to clamp new markers and to find the last marker on a
   * row.
   */
  protected EditorTextContent textContent;

  public MarkerSet(EditorTextContent c)
  {
    textContent = c;
  }

  /**
   * Adjusts markers for the deletion of the text from (startRow, startCol) to (endRow, endCol):
   * neighbours are captured before clearMarkers removes the markers inside the range, then the
   * first marker after the range gets offsets that close the gap.
   */
  public synchronized void deleteMarkers( int startRow, int startCol, int endRow, int endCol )
  {
    if( size() == 0 )
    {
      return ;
    }
    // Looked up before clearing because clearMarkers shifts indices: prevIndex is the marker found
    // before the start, idx the marker after the one found at the end.
    int prevIndex = getMarkerIndex( startRow, startCol );
    int idx = getNextMarkerIndex( endRow, endCol );
    Marker prevMarker = null, marker = null;
    if( idx >= 0 )
    {
      marker = (Marker) elementAt( idx );
    }
    if( prevIndex >= 0 )
    {
      prevMarker = (Marker) elementAt( prevIndex );
    }
    clearMarkers( startRow, startCol, endRow, endCol );
    if( marker != null )
    {
      if( prevMarker == null )
      {
        // With no marker before the range, clearMarkers removed nothing, so the idx markers ahead
        // of the following one are dropped here and it becomes the first.
        for( int i = idx; i > 0; i-- )
        {
          remove( 0 );
        }
        // As the first marker its absolute position is the reference, so it is set directly; on
        // the end row the column moves left by endCol - startCol, so deleting (1,4)-(1,9) moves a
        // marker at (1,12) to (1,7).
        if( marker.getAbsoluteRow() == endRow )
        {
          marker.setAbsoluteRow( startRow );
          marker.setRelativeRow( 0 );
          marker.setAbsoluteColumn( marker.getAbsoluteColumn()
                                    - endCol + startCol );
          marker.setRelativeColumn( 0 );
        }
        else
        {
          // On a later row only the row shrinks by the deleted line count: deleting (2,3)-(5,0)
          // moves a marker at (7,4) to (4,4).
          marker.setAbsoluteRow( marker.getAbsoluteRow() - ( endRow - startRow ) );
          marker.setRelativeRow( 0 );
        }
        lastIndex = 0;
      }
      else
      {
        // Offsets the following marker will have from prevMarker once the range is gone: the gap
        // from prevMarker to the start plus the gap from the end to the marker.
        int colOffset = ( startCol - prevMarker.getAbsoluteColumn()
                          + ( marker.getAbsoluteColumn() - endCol ) );
        int rowOffset = ( startRow - prevMarker.getAbsoluteRow()
                          + ( marker.getAbsoluteRow() - endRow ) );
        if( marker.getAbsoluteRow() == endRow )
        {
          if( prevMarker.getAbsoluteRow() == startRow )
          {
            // With prevMarker at (2,1), deletion (2,5)-(4,2) and the marker at (4,6), colOffset is
            // 5-1+6-2 = 8 and rowOffset 0, so it resolves to (2,9).
            marker.setRelativeColumn( colOffset );
            marker.setRelativeRow( rowOffset );
          }
          else
          {
            // prevMarker is on an earlier row, so the relative column is the absolute column on
            // the joined line: with prevMarker at (0,3) and the same deletion, rowOffset is 2 and
            // the column 6-2+5 = 9.
            marker.setRelativeRow( rowOffset );
            marker.setRelativeColumn( marker.getAbsoluteColumn()
                                      - endCol + startCol );
          }
        }
        else
        {
          // The marker stays on its own line below the range, so its column is unchanged and only
          // the row offset shrinks.
          marker.setRelativeRow( rowOffset );
        }
        // Positions after prevMarker are recomputed from the new offsets by updateAll.
        lastIndex = prevIndex;
      }
    }
    updateAll();
  }

  /**
   * Prints at most the first 100 markers with type, index and absolute position, after making all
   * positions current.
   */
  public void printMarkers()
  {
    updateAll();
    int size = size();
    if( size > 100 )
    {
      size = 100;
    }
    for( int i = 0; i < size; i++ )
    {
      Marker m = (Marker) elementAt( i );
      System.out.println( WebtoolConstants.get
                          ( "i.equals.row.compound", m.getTypeString(),
                            Integer.toString( i ),
                            Integer.toString( m.getAbsoluteRow() ),
                            Integer.toString( m.getAbsoluteColumn() ) ) );
    }
  }

  /**
   * Returns the index of the last marker before the position, or -1 when there is none or
   * lastIndex is -1. If the current marker lies before the position, updateTo walks forward and
   * stops before a marker exactly at the position; otherwise find binary-searches stored
   * positions, where an exact match yields the last marker at that position.
   */
  public synchronized int getMarkerIndex( int absRow, int absCol )
  {
    if( size() == 0 )
    {
      return -1;
    }
    int index = 0;
    Marker marker = lastMarker();
    if( marker != null )
    {
      if( ( marker.getAbsoluteRow() < absRow ) || ( ( marker.getAbsoluteColumn() < absCol ) && ( marker.getAbsoluteRow() == absRow ) ) )
      {
        updateTo( absRow, absCol );
        index = lastIndex;
      }
      else
      {
        index = find( absRow, absCol );
      }
    }
    else
    {
      index = -1;
    }
    return index;
  }

  /**
   * Index just after the one getMarkerIndex returns, or -1 when that is the last marker; when no
   * marker lies before the position the result is 0.
   */
  public synchronized int getNextMarkerIndex( int absRow, int absCol )
  {
    if( size() == 0 )
    {
      return -1;
    }
    int ret = getMarkerIndex( absRow, absCol );
    if( ret < size() - 1 )
    {
      ret++ ;
    }
    else
    {
      ret = -1;
    }
    return ret;
  }

  /**
   * The marker getMarkerIndex finds, or null when the set is empty or nothing lies before the
   * position.
   */
  public synchronized Marker getMarker( int row, int col )
  {
    if( size() == 0 )
    {
      return null;
    }
    int index = getMarkerIndex( row, col );
    Marker result = null;
    if( index >= 0 )
    {
      result = (Marker) get( index );
    }
    return result;
  }

  public synchronized Marker getNextMarker( int row, int col )
  {
    Marker ret = null;
    int idx = getNextMarkerIndex( row, col );
    if( idx >= 0 )
    {
      ret = (Marker) elementAt( idx );
    }
    return ret;
  }

  /**
   * Starts from getLastMarkerIndex, steps back once if that marker is on a later row, then walks
   * back over markers on the row. Example: markers (0,1),(2,0),(2,3),(3,0) and row 2 give 3 from
   * getLastMarkerIndex, the step back reaches index 2, and the walk returns 1.
   */
  public synchronized int getFirstMarkerIndex( int row )
  {
    if( size() == 0 )
    {
      return -1;
    }
    Marker marker;
    int i, r, ret;
    i = getLastMarkerIndex( row );
    ret = i;
    if( ret != -1 )
    {
      marker = (Marker) elementAt( i );
      r = marker.getAbsoluteRow();
      // If the marker before lies on an earlier row, no marker is on this row and the result is
      // the first marker after it.
      if( ( r > row ) && ( i > 0 ) )
      {
        i-- ;
        marker = (Marker) elementAt( i );
        r = marker.getAbsoluteRow();
        if( r == row )
        {
          ret = i;
        }
        else if( r < row )
        {
          ret = i + 1;
        }
      }
      // The test uses r from the element read last, so the loop ends one step after reading a
      // marker off the row, with ret the smallest index seen on the row.
      for(; ( r == row ) && ( i >= 0 ); i-- )
      {
        marker = (Marker) elementAt( i );
        r = marker.getAbsoluteRow();
        if( r == row )
        {
          ret = i;
        }
      }
      return ret;
    }
    return ret;
  }

  /**
   * Finds the marker before the row's maximum column; when another marker follows and the found
   * one lies before that end position, the index moves to the next marker, which may sit at the
   * row's end or beyond the row.
   */
  public synchronized int getLastMarkerIndex( int row )
  {
    if( size() == 0 )
    {
      return -1;
    }
    int maxCol = textContent.getMaxColumn( row );
    int ret = getMarkerIndex( row, maxCol );
    if( ret >= 0 )
    {
      Marker m = (Marker) elementAt( ret );
      if( ret + 1 < size() )
      {
        if( m.getAbsoluteRow() < row )
        {
          ret++ ;
        }
        if( ( m.getAbsoluteRow() == row ) && ( m.getAbsoluteColumn() < maxCol ) )
        {
          ret++ ;
        }
      }
    }
    return ret;
  }

  /**
   * Creates a marker of the given type; subclasses decide which Marker
   * implementation is used.
   */
  protected abstract Marker createMarker( int type, int row, int col, Marker prevMarker );

  /**
   * Inserts a marker after the one found before (row, col) and returns its index, or returns a
   * neighbour's index when that neighbour has the same position and type. The column is first
   * clamped to the row's last column, so a marker past the line end lands on it.
   */
  public int addMarker( int type, int row, int col )
  {
    int maxCol = textContent.getMaxColumn( row );
    if( col > maxCol )
    {
      col = maxCol;
    }
    int previousIndex = getMarkerIndex( row, col );
    if( previousIndex >= 0 )
    {
      Marker prevMarker = (Marker) elementAt( previousIndex );
      Marker nextMarker = null;
      if( previousIndex + 1 < size() )
      {
        nextMarker = (Marker) elementAt( previousIndex + 1 );
      }
      // Created before the duplicate checks, which compare its absolute position and type with the
      // neighbours.
      Marker marker = createMarker( type, row, col, prevMarker );
      if( ( prevMarker.getAbsoluteColumn() == marker.getAbsoluteColumn() ) && ( prevMarker.getAbsoluteRow() == marker.getAbsoluteRow() ) && ( prevMarker.getType() == marker.getType() ) )
      {
        return previousIndex;
      }
      else if( ( nextMarker != null ) && ( nextMarker.getAbsoluteColumn() == marker.getAbsoluteColumn() ) && ( nextMarker.getAbsoluteRow() == marker.getAbsoluteRow() ) && ( nextMarker.getType() == marker.getType() ) )
      {
        return previousIndex + 1;
      }
      else
      {
        if( size() > previousIndex + 1 )
        {
          // Absolute positions are made current through the marker that will follow the new one,
          // before that marker is re-linked to it with setRelativeTo.
          updateTo( previousIndex + 1 );
          insertElementAt( marker, previousIndex + 1 );
          Marker m = (Marker) elementAt( previousIndex + 2 );
          m.setRelativeTo( marker );
          // The new marker ends the current prefix, and its index is what the method returns.
          lastIndex = previousIndex + 1;
        }
        else
        {
          insertElementAt( marker, previousIndex + 1 );
          lastIndex = previousIndex + 1;
        }
      }
    }
    else
    {
      // Nothing precedes the position, so the new marker goes first with no predecessor, and the
      // old first marker, now at index 1, is re-linked to it.
      Marker marker = createMarker( type, row, col, null );
      insertElementAt( marker, 0 );
      if( size() > 1 )
      {
        Marker m = (Marker) elementAt( 1 );
        m.setRelativeTo( marker );
        lastIndex = 0;
      }
      lastIndex = 0;
    }
    return lastIndex;
  }

  /**
   * Removes markers inside the range, scanning forward from the one after the marker found at the
   * start and stopping at the first marker outside. Nothing is removed when no marker precedes the
   * start or none follows it.
   */
  private void clearMarkers( int rowStart, int colStart, int rowEnd, int colEnd )
  {
    if( size() == 0 )
    {
      return ;
    }
    int i = getMarkerIndex( rowStart, colStart ) + 1;
    if( i <= 0 || i >= size() )
    {
      return ;
    }
    // The marker before the scan stays current, so later updates restart from it.
    lastIndex = i - 1;
    Marker marker = (Marker) elementAt( i );
    while( marker != null )
    {
      int row = marker.getAbsoluteRow();
      int col = marker.getAbsoluteColumn();
      // Inside means on the start row at or after colStart (and at or before colEnd if the range
      // is one row), on the end row at or before colEnd, or on a row strictly between.
      if( ( row == rowStart ) && ( col >= colStart ) && ( ( row < rowEnd ) || ( col <= colEnd ) ) ||
        ( ( row == rowEnd ) && ( col <= colEnd ) ) || ( ( row > rowStart ) && ( row < rowEnd ) ) )
      {
        // After a removal the next marker slides into index i, so i is not advanced.
        removeElementAt( i );
        if( i >= size() )
        {
          break;
        }
        marker = (Marker) elementAt( i );
      }
      else
      {
        break;
      }
    }
    if( marker != null )
    {
      // The first marker after the removed ones is re-linked to the marker before the range.
      marker.setRelativeTo( (Marker) elementAt( i - 1 ) );
    }
  }

  /** Adjusts the markers after a character was deleted.
      @param column - The position at which the marker actually is located that is to be decremented.
      @param deleteCR - true if the deletion removes a line break, so markers of the
      following line are joined to the current one.
   */
  public synchronized void decrementColumnOffsetAt( int row, int column, boolean deleteCR )
  {
    // idx is the marker after the deleted character and prevIndex the one before it, which
    // removeCurrentMarker drops when it sits on the deleted column.
    int idx = getNextMarkerIndex( row, column );
    int prevIndex = getMarkerIndex( row, column );
    Marker prevMarker = null, marker = null;
    if( idx >= 0 )
    {
      marker = (Marker) elementAt( idx );
    }
    if( prevIndex >= 0 )
    {
      prevMarker = (Marker) elementAt( prevIndex );
    }
    if( marker != null )
    {
      // Decrement the column offset of the current marker behind cursor
      if( marker.getAbsoluteRow() == row )
      {
        // Only a marker right of the deleted character shifts; moveMarkerLeft lowers its absolute
        // and relative columns by one and re-links its successor.
        if( marker.getAbsoluteColumn() > column )
        {
          moveMarkerLeft( idx, row );
        }
        // Remove the current marker
        if( ( prevMarker != null ) && ( prevMarker.getAbsoluteColumn() == column ) )
        {
          // The marker on the deleted column is removed and its type passes to the marker that
          // moves into its index.
          removeCurrentMarker( prevIndex );
        }
      }
      // Remove CR
      else
      {
      	  if( deleteCR )
      	  {
			  // prevMarker is on the line just above the following marker, so that marker is
			  // pulled onto the joined line and the next line-start marker loses a row.
			  if( ( prevMarker != null )
				&& ( ( marker.getAbsoluteRow() - 1 ) == prevMarker.getAbsoluteRow() ) )
			  {
				moveMarkersUpToEndOfPreviousLine( idx, column );
				decrementRowOffsetAt( idx, row );
			  }
			  else
			  {
				// idx 0 means getMarkerIndex found nothing before the position, so the first
				// marker is pulled up.
				if( idx == 0 )
				{
				  moveMarkersUpToEndOfPreviousLine( 0, column );
				  decrementRowOffsetAt( 0, row );
				}
				else if( ( row > ( prevMarker.getAbsoluteRow() ) )
				&& ( row == ( marker.getAbsoluteRow() - 1 ) ) )
				{
				  // Reached when the following marker is on the line just below the deleted break
				  // while prevMarker is on an earlier row.
				  moveMarkersUpToEndOfPreviousLine( idx, column );
				  decrementRowOffsetAt( idx, row );
				}
				else
				{
				  // The following marker is further down, so only the next line-start marker's row
				  // is reduced.
				  decrementRowOffsetAt( idx, row );
				}
			  }
		  }
      }
	  // Marker removal and position moving require updating the absolute positions.
      updateAll();
    }
  }

  /**
   * Moves the first marker from idx on that starts a new line up one row, and later markers follow
   * through their offsets once updateAll runs. If that marker is idx itself and, added to its
   * predecessor's row, resolves at or above row, the next line-start marker after idx is used
   * instead.
   */
  public synchronized void decrementRowOffsetAt( int idx, int row )
  {
    Marker marker = null, marker1, marker2;
    int i = getNewLineMarkerIndex( idx );
    if( i > 0 )
    {
      // The predecessor's absolute row must be current before it is added to the line-start
      // marker's relative row.
      updateTo( i - 1 );
      marker1 = (Marker) elementAt( i - 1 );
      marker2 = (Marker) elementAt( i );
      if( ( marker1.getAbsoluteRow() + marker2.getRelativeRow() ) <= row )
      {
        if( i == idx )
        {
          if( idx + 1 < size() )
          {
            i = getNewLineMarkerIndex( idx + 1 );
          }
        }
      }
    }
    if( i >= 0 )
    {
      marker = (Marker) elementAt( i );
      marker.incrementAbsoluteRow( -1 );
      // Updates restart from idx, so positions from there on are recomputed.
      lastIndex = idx;
      marker.setRelativeToPrevious( this );
    }
  }

  /**
   * Adjusts markers for a line break inserted at (row, column).
   */
  public synchronized void incrementRowOffsetAt( int row, int column )
  {
    int idx = getNextMarkerIndex( row, column );
    int prevIndex = getMarkerIndex( row, column );
    Marker prevMarker = null, marker = null;
    int relativeRow;
	// All positions are made current before the markers are read and shifted.
	updateAll();
    if( idx >= 0 )
    {
      marker = (Marker) elementAt( idx );
    }
    if( prevIndex >= 0 )
    {
      prevMarker = (Marker) elementAt( prevIndex );
    }
    if( marker != null )
    {
      if( prevMarker != null )
      {
        if( marker.getAbsoluteRow() == row )
        {
          // The following marker is on the broken row, so it moves to the start of the new line.
          setMarkersAfterCR( idx, row, column );
        }
        else
        {
          // The following marker is further down: one more relative row moves it, and through the
          // chain every later marker, down a row.
          relativeRow = marker.getRelativeRow();
          marker.setRelativeRow( relativeRow + 1 );
          // Restarting from the marker before it makes updateAll recompute its absolute row.
          lastIndex = idx - 1;
        }
      }
      else
      {
        // Without a preceding marker the following one is first and its absolute position is the
        // reference, so its absolute row is raised directly.
        Marker marker0 = (Marker) elementAt( idx );
        if( marker0.getAbsoluteRow() == row )
        {
          setMarkersAfterCR( idx, row, column );
        }
        else
        {
          marker0.incrementAbsoluteRow( 1 );
          lastIndex = idx;
        }
      }
      updateAll();
    }
  }

  /**
   * Brings every marker's absolute position up to date.
   */
  public synchronized void updateAll()
  {
    if( size() == 0 )
    {
      return ;
    }
    updateTo( size() - 1 );
  }

  /**
   * Calls updateNext once per index from lastIndex up to index, clamped to the last element; an
   * index at or before lastIndex needs no work. updateNext advances only when lastIndex names a
   * marker, so with lastIndex at -1 nothing changes.
   */
  public synchronized void updateTo( int index )
  {
    if( size() == 0 )
    {
      return ;
    }
    if( index > lastIndex )
    {
      if( index >= size() )
      {
        index = size() - 1;
      }
      for( int i = lastIndex; i < index; i++ )
      {
        updateNext();
      }
    }
    else
    {
      return ;
    }
  }

  /**
   * Advances the current prefix while the marker after lastIndex resolves strictly before (row,
   * col), so it stops before a marker at exactly that position.
   */
  public synchronized void updateTo( int row, int col )
  {
    if( size() == 0 )
    {
      return ;
    }
    Marker marker;
    int relRow, relCol;
    marker = lastMarker();
    while( ( marker != null ) && ( lastIndex + 1 < size() ) )
    {
      Marker m = (Marker) elementAt( lastIndex + 1 );
      relRow = m.getRelativeRow();
      relCol = m.getRelativeColumn();
      if( marker != null )
      {
        // On the current marker's row the next column is the current column plus the delta.
        if( relRow == 0 )
        {
          if( ( marker.getAbsoluteRow() < row ) || ( ( marker.getAbsoluteRow() == row ) && ( ( marker.getAbsoluteColumn() + relCol ) < col ) ) )
          {
            marker = updateNext();
          }
          else
          {
            break;
          }
        }
        else if( ( ( marker.getAbsoluteRow() + relRow ) < row ) || ( ( ( marker.getAbsoluteRow() + relRow ) == row ) && ( relCol < col ) ) )
        {
          // On a later row the next marker's row is the current row plus relRow, and relCol is
          // already its absolute column.
          marker = updateNext();
        }
        else
        {
          break;
        }
      }
      else
      {
        break;
      }
    }
  }

  /**
   * Resolves the marker after lastIndex from the current marker and advances lastIndex. With
   * relative row 0 it keeps the row and adds the column delta, so previous (3,4) and offsets (0,2)
   * give (3,6); otherwise offsets (2,5) give (5,5). Returns null when nothing follows lastIndex.
   */
  public synchronized Marker updateNext()
  {
    if( size() == 0 )
    {
      return null;
    }
    Marker marker = null;
    if( lastIndex < size() - 1 )
    {
      marker = (Marker) elementAt( lastIndex + 1 );
      Marker prev = lastMarker();
      if( prev != null )
      {
        if( marker.getRelativeRow() == 0 )
        {
          marker.setAbsoluteRow( prev.getAbsoluteRow() );
          marker.setAbsoluteColumn( prev.getAbsoluteColumn() + marker.getRelativeColumn() );
        }
        else
        {
          marker.setAbsoluteRow( prev.getAbsoluteRow() + marker.getRelativeRow() );
          marker.setAbsoluteColumn( marker.getRelativeColumn() );
        }
        if( lastIndex < size() - 1 )
        {
          lastIndex++;
        }
      }
    }
    return marker;
  }

// private methods
  private Marker lastMarker()
  {
    if( size() == 0 )
    {
      return null;
    }
    // The marker at lastIndex, or null while no marker is current.
    Marker ret = null;
    if( lastIndex >= 0 )
    {
      ret = (Marker) elementAt( lastIndex );
    }
    return ret;
  }

  /**
   * Binary search over stored absolute positions that keeps imin before (row, col) and imax after
   * it, returning imin: the last marker before the position, or -1. Example: for markers
   * (0,2),(0,5),(1,0) and (0,4), idx 1 sets imax to 1, idx 0 sets imin to 0, and 0 is returned.
   */
  private int find( int row, int col )
  {
    int imin = -1;
    int imax = size();
    if( imax == 0 )
    {
      return 0;
    }
    do
    {
      int idx = ( imax + imin ) / 2;
      int markerRow = ( (Marker) elementAt( idx ) ).getAbsoluteRow();
      int markerCol = ( (Marker) elementAt( idx ) ).getAbsoluteColumn();
      // If the row matches the current markerRow, continue to examine column
      if( markerRow == row )
      {
        if( markerCol == col )
        {
          // Equal neighbours may share the position; findMaxMarkerIndex is at least idx and
          // findMinMarkerIndex at most idx, so the maximum is the last marker there.
          idx = Math.max( findMinMarkerIndex( idx, row, col ),
                          findMaxMarkerIndex( idx, row, col ) );
          return idx;
        }
        else if( markerCol < col )
        {
          imin = idx;
        }
        else
        {
          imax = idx;
        }
        if( ( imax - imin ) <= 1 )
        {
          return imin;
        }
      }
      else if( markerRow < row )
      {
        imin = idx;
      }
      else
      {
        imax = idx;
      }
    }
    while( ( imax - imin ) > 1 );
    return imin;
  }

  /**
   * Walks left while the previous marker has the same position, returning the first index of that
   * run.
   */
  private int findMinMarkerIndex( int idx, int row, int column )
  {
    if( size() == 0 )
    {
      return -1;
    }
    Marker m;
    for(; idx > 0; idx-- )
    {
      m = (Marker) elementAt( idx - 1 );
      if( ( m.getAbsoluteRow() == row ) && ( m.getAbsoluteColumn() == column ) )
      {
        continue;
      }
      break;
    }
    return idx;
  }

  /**
   * Walks right while the next marker has the same position, returning the last index of that run.
   */
  private int findMaxMarkerIndex( int idx, int row, int column )
  {
    if( size() == 0 )
    {
      return -1;
    }
    Marker m;
    for(; ( idx >= 0 ) && ( idx + 1 < size() ); idx++ )
    {
      m = (Marker) elementAt( idx + 1 );
      if( ( m.getAbsoluteRow() == row ) && ( m.getAbsoluteColumn() == column ) )
      {
        continue;
      }
      break;
    }
    return idx;
  }

  /**
   * Shifts the marker one column left in absolute and relative terms and stores it through
   * replaceMarker so its successor is re-linked.
   */
  private void moveMarkerLeft( int idx, int row )
  {
    if( idx >= 0 )
    {
      Marker marker = (Marker) elementAt( idx );
      marker.incrementAbsoluteColumn( -1 );
      marker.incrementRelativeColumn( -1 );
      replaceMarker( marker, idx );
    }
  }

  /**
   * Moves the marker onto the previous line and adds column - 1 to its column, so with column 8 a
   * marker at (4,2) goes to (3,9); it is re-linked to its predecessor and replaceMarker re-links
   * its successor.
   */
  private void moveMarkersUpToEndOfPreviousLine( int idx, int column )
  {
    // Move the marker up to the previous line
    Marker marker = (Marker) elementAt( idx );
    marker.incrementAbsoluteRow( -1 );
    marker.incrementAbsoluteColumn( column - 1 );
    if( idx > 0 )
    {
      marker.setRelativeTo( (Marker) elementAt( idx - 1 ) );
    }
    replaceMarker( marker, idx );
  }

  /**
   * Index of the first marker at or after index with a positive relative row, i.e. one that
   * resolves onto a new line, or -1.
   */
  private int getNewLineMarkerIndex( int index )
  {
    int ret = -1;
    while( index < size() )
    {
      Marker marker = (Marker) elementAt( index );
      if( marker.getRelativeRow() > 0 )
      {
        ret = index;
        break;
      }
      index++ ;
    }
    return ret;
  }

  /**
   * Counts line breaks plus one: a, newline, b, newline gives 3, and an empty string gives 1.
   */
  private int getLinesOfText( String text )
  {
    int ret = 0;
    int i = -1;
    do
    {
      ret++ ;
      i = text.indexOf( "\n", i + 1 );
    }
    while( i >= 0 );
    return ret;
  }

  /**
   * Removes the marker at idx; the marker sliding into idx takes its type and is re-linked to its
   * new predecessor, or to none at index 0. A marker must follow idx, since the one at idx is read
   * after removal.
   */
  private void removeCurrentMarker( int idx )
  {
    Marker prevMarker = (Marker) elementAt( idx );
    int type = prevMarker.getType();
    remove( idx );
    Marker marker = (Marker) elementAt( idx );
    marker.setType( type );
    if( idx > 0 )
    {
      Marker m1 = (Marker) elementAt( idx - 1 );
      marker.setRelativeTo( m1 );
    }
    else
    {
      marker.setRelativeTo( null );
    }
    lastIndex = idx;
  }

  /**
   * Stores marker at idx and re-links the following marker, through setRelativeTo when it starts a
   * new line and setAbsoluteTo otherwise; lastIndex becomes idx, and an idx outside the list is
   * ignored.
   */
  public synchronized void replaceMarker( Marker marker, int idx )
  {
    Marker m;
    if( ( idx >= 0 ) && ( idx < size() ) )
    {
      lastIndex = idx;
      setElementAt( marker, idx );
      if( idx < size() - 1 )
      {
        m = (Marker) elementAt( idx + 1 );
        if( m.getRelativeRow() > 0 )
        {
          m.setRelativeTo( marker );
        }
        else
        {
          m.setAbsoluteTo( marker );
        }
      }
    }
  }

// Shifts the markers behind an inserted text
  public synchronized void resetMarkersAt( int startRow, int startCol, String text )
  {
    int idx;
    Marker marker, marker0, prevMarker;
    int lastLineSize;
    int linesOfText;
    // Neighbours of the insertion point are found first; updateAll then makes every position
    // current for the shifts below.
    int prevIndex = getMarkerIndex( startRow, startCol );
    idx = getNextMarkerIndex( startRow, startCol );
    updateAll();
    prevMarker = marker = null;
    if( idx >= 0 )
    {
      marker = (Marker) elementAt( idx );
    }
    if( prevIndex >= 0 )
    {
      prevMarker = (Marker) elementAt( prevIndex );
    }
    // For text with k line breaks, markers after the insertion point move down k rows, and a
    // marker on the insertion row also moves right by the length of the text's last line.
    lastLineSize = getLastLineLength( text );
    linesOfText = getLinesOfText( text );
    if( prevMarker != null )
    {
      if( marker != null )
      {
        // the next marker is on the row of the insertion
        if( marker.getAbsoluteRow() == startRow )
        {
          // Inserting ab, newline, cde at (3,4) moves a marker at (3,7) to row 4, column 7+3-4+1 =
          // 7; the single-line text xy moves it to (3,9).
          marker.incrementAbsoluteRow( linesOfText - 1 );
          if( linesOfText > 1 )
          {
            marker.incrementAbsoluteColumn( lastLineSize - startCol + 1 );
          }
          else
          {
            marker.incrementAbsoluteColumn( lastLineSize );
          }
          marker.setRelativeTo( prevMarker );
          lastIndex = idx;
          // The next line-start marker after idx is shifted by the same row count; idx itself is
          // skipped because its offsets were just recomputed.
          int i = getNewLineMarkerIndex( idx );
          if( i == idx )
          {
            i = getNewLineMarkerIndex( i + 1 );
          }
          if( i >= 0 )
          {
            marker0 = (Marker) elementAt( i );
            marker0.incrementAbsoluteRow( linesOfText - 1 );
            marker0.setRelativeToPrevious( this );
          }
        }
        // the next marker is on a later row
        else
        {
          marker.incrementAbsoluteRow( linesOfText - 1 );
          marker.setRelativeTo( prevMarker );
          lastIndex = idx;
          int i = getNewLineMarkerIndex( idx );
          if( i == idx )
          {
            i = getNewLineMarkerIndex( i + 1 );
          }
          if( i >= 0 )
          {
            marker0 = (Marker) elementAt( i );
            marker0.incrementAbsoluteRow( linesOfText - 1 );
            marker0.setRelativeToPrevious( this );
          }
        }
      }
    }
    // No previous marker
    else if( marker != null )
    {
      // the next marker is on the row of the insertion
      if( marker.getAbsoluteRow() == startRow )
      {
        marker.incrementAbsoluteRow( linesOfText - 1 );
        if( linesOfText > 1 )
        {
          marker.incrementAbsoluteColumn( lastLineSize - startCol + 1 );
        }
        else
        {
          marker.incrementAbsoluteColumn( lastLineSize );
        }
        // As the first marker it has no predecessor and keeps its absolute position as the
        // reference.
        marker.setRelativeTo( null );
        lastIndex = 0;
        int i = getNewLineMarkerIndex( idx );
        if( i == idx )
        {
          i = getNewLineMarkerIndex( i + 1 );
        }
        if( i >= 0 )
        {
          marker0 = (Marker) elementAt( i );
          marker0.incrementAbsoluteRow( linesOfText - 1 );
          marker0.setRelativeToPrevious( this );
        }
      }
      // the next marker is on a later row
      else
      {
        // The first marker is on a later row; raising its absolute row shifts all later markers
        // through their offsets once updateAll runs.
        marker.incrementAbsoluteRow( linesOfText - 1 );
        lastIndex = 0;
      }
    }
    updateAll();
  }

  /**
   * Characters after the last line break, or the whole length without one: ab, newline, cde gives
   * 3, and text ending in a line break gives 0.
   */
  private int getLastLineLength( String text )
  {
    int ret = text.length();
    int i = text.lastIndexOf( "\n" );
    if( i >= 0 )
    {
      ret = text.length() - i - 1;
    }
    return ret;
  }

  /**
   * Moves the marker to the start of the new line, row + 1 with the column reduced by column - 1,
   * so a break at column 5 moves a marker at column 9 to column 5. It is re-linked to its
   * predecessor when one exists.
   */
  private void setMarkersAfterCR( int idx, int row, int column )
  {
    if( idx >= 0 )
    {
      Marker marker = (Marker) elementAt( idx );
      Marker prevMarker = null;
      if( idx > 0 )
      {
        prevMarker = (Marker) elementAt( idx - 1 );
      }
      marker.setAbsoluteRow( row + 1 );
      marker.incrementAbsoluteColumn( 1 - column );
      if( prevMarker != null )
      {
        marker.setRelativeTo( prevMarker );
      }
      lastIndex = idx;
    }
  }
}

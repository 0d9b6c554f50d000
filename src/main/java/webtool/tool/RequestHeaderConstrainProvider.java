/*
 * Branch with two independent flags: whether to constrain the request and whether to constrain its
 * headers.
 */
package webtool.tool;

import com.ellelia.util.Branch;

public interface RequestHeaderConstrainProvider extends Branch
{
    public boolean getConstrainRequest();

    public void setConstrainRequest( boolean constrain );

    public boolean getConstrainHeaders();

    public void setConstrainHeaders( boolean constrain );

}

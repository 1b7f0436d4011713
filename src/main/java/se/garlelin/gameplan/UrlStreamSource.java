/*
 * Base for readers of one fixed URL. The constructor parses the URL once, and openStream opens a
 * new connection on every call. Both rethrow checked exceptions as RuntimeException, so subclasses
 * need no throws clauses.
 */
package se.garlelin.gameplan;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class UrlStreamSource
{
    final URL url;

    protected UrlStreamSource(final String urlString)
    {
        try
        {
            url = new URL(urlString);
        }
        catch (final MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
    }

    protected final InputStream openStream()
    {
        try
        {
            return url.openConnection().getInputStream();
        }
        catch (final IOException e)
        {
            throw new RuntimeException(e);
        }
    }

}

/*
 * Holds a secure cookie and a user agent, and turns them into one string joined by "||" and back.
 */
package com.obmemex.nmal.nowid.sso;

public class NowTVData
{
	private String secureCookie;
	private String userAgent;

	public String getSecureCookie() 
	{
		return this.secureCookie;
	}
	
	public void setSecureCookie(String secureCookie) 
	{
		this.secureCookie = secureCookie;
	}

	public String getUserAgent() 
	{
		return this.userAgent;
	}

	public void setUserAgent(String userAgent) 
	{
		this.userAgent = userAgent;
	}
	
	public String marshal()
	{
		// A null field becomes the text "null", so cookie null with agent "X" gives "null||X", and
		// toValue turns it back into null.
		return new StringBuilder().append(this.getSecureCookie())
								.append("||")
								.append(this.getUserAgent())
								.toString();
	}
	
	public void unmarshal(String dataStr)
	{
		int splitPoint = dataStr.indexOf("||");
		
		// Needs non-empty text before the first "||"; otherwise fields stay unchanged; everything
		// after that first "||" becomes the user agent.
		if(splitPoint > 0)
		{
			this.setSecureCookie(toValue(dataStr.substring(0, splitPoint)));
			this.setUserAgent(toValue(dataStr.substring(splitPoint + 2, dataStr.length())));
		}
	}
	
	private static String toValue(String part)
	{
		return "null".equals(part) ? null : part;
	}
	
}

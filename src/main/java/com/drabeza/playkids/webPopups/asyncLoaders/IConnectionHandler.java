/*
 * Handlers implement execute to supply the URL a popup should load.
 */
package com.drabeza.playkids.webPopups.asyncLoaders;

public interface IConnectionHandler 
{
	public String execute();
}

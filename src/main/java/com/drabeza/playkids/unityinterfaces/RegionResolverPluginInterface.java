/*
 * Static Unity entry point that forwards a resolver key and region names to the
 * RegionResolverPlugin singleton.
 */
package com.drabeza.playkids.unityinterfaces;

import com.drabeza.playkids.plugins.RegionResolverPlugin;

public class RegionResolverPluginInterface {
    public static void resolve(String resolverKey, String regionName, String regionShortName) {
		RegionResolverPlugin.INSTANCE.resolve(resolverKey, regionName, regionShortName);
	}
}

// Stand-in for Fabric's Kit, the base of the kits that Fabric starts (see Fabric).
package io.fabric.sdk.android;

public abstract class Kit {
}

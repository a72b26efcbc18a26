// Stand-in for Fabric's Kit (Fabric is a Google cloud service, not served here): the type kits share.
package io.fabric.sdk.android;

public abstract class Kit {
}

// Stand-in for the ironSource SDK's placement (not the real SDK): carries nothing.
package com.ironsource.mediationsdk.model;

public class Placement {}

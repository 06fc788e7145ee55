// Stand-in for NeoForge's physical side enum, for the stand-in host (stubs/).
package net.neoforged.api.distmarker;

public enum Dist { CLIENT }

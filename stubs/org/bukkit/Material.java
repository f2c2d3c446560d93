// Stand-in for the Paper API: the materials the plug-in's menus use.
package org.bukkit;

public enum Material { STONE, PAPER, BOOK, BARRIER }

package de.cyvonor.swr3.interfaces.basic.cmds;

public enum IsWorkingProperty {
    TRUE,
    FALSE
}

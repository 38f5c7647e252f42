package de.cyvonor.swr3.interfaces.basic.cmds;

public enum IsEnabledProperty {
    TRUE(true),
    FALSE(false);

    private final boolean enabled;

    IsEnabledProperty(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

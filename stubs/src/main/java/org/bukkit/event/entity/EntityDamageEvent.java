package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API: damage of some cause to a player; cancelled, it does no harm. */
public class EntityDamageEvent {
    public enum DamageCause {
        VOID, FALL
    }

    private final Player entity;
    private final DamageCause cause;
    private boolean cancelled;

    public EntityDamageEvent(Player entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Player getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

// Stand-in for NeoForge's RegisterEvent: posted once, when every deferred register fills its registry.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Carries no registry key, unlike NeoForge's.
 */
public class RegisterEvent extends Event {
}

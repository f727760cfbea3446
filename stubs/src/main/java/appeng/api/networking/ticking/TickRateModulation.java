// Stand-in for AE2's TickRateModulation; the stand-in grid keeps each node at its minimum rate.
package appeng.api.networking.ticking;

public enum TickRateModulation { SAME }

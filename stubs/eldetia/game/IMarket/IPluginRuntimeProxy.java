// Stand-in for the game engine's runtime proxy: what the host app hands to the engine.
package eldetia.game.IMarket;

public interface IPluginRuntimeProxy {
}

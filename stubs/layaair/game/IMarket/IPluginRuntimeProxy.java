// Stand-in for the LayaAir engine: the host callback the engine asks for values.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    Object laya_get_value(String key);
}

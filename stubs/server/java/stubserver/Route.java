// Stand-in for the app's backend (which can't be had): one route of the stub server.
package stubserver;

public interface Route {
    Object handle(Call call) throws Exception;
}

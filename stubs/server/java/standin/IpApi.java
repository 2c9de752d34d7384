// Stand-in for the public IP echo service the detail screen asks for the address it sends with
// an order (an outside service that can't be had): GET <phone-show base>myip answers, as plain
// text, the address the request came from.
package standin;

import java.io.IOException;
import java.net.URI;

public class IpApi implements StandInServer.Api {

    @Override
    public void register(StandInServer server) {
        String path;
        try {
            path = URI.create(StandInServer.setting("phoneshow.base_url")).getPath() + "myip";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.handle(path, ex -> StandInServer.reply(ex, 200, "text/plain",
                ex.getRemoteAddress().getAddress().getHostAddress().getBytes("UTF-8")));
    }
}

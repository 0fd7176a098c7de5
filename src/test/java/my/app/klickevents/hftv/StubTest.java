package my.app.klickevents.hftv;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import my.app.klickevents.hftv.Helpers.Utilities;
import rest.RestServer;

public class StubTest {

    @Rule
    public Stub stub = new Stub();

    private static int status(String query) throws Exception {
        URL url = new URL("http://localhost:" + RestServer.settingPort() + "/api/GetRequests?" + query);
        return ((HttpURLConnection) url.openConnection()).getResponseCode();
    }

    @Test
    public void refusesAWrongTokenAndAnUnknownRequestType() throws Exception {
        assertEquals(200, status("reqType=GETBLOGS&token=" + Utilities.GetToken("GETBLOGS")));
        assertEquals(401, status("reqType=GETBLOGS&token=" + Utilities.GetToken("GETVODS")));
        assertEquals(400, status("reqType=GETNEWS&token=" + Utilities.GetToken("GETNEWS")));
    }
}

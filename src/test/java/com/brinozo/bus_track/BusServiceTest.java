/*
 * Signs in through the test support, then passes the stored "api key" value as the authorization
 * header in direct calls to the logs endpoint. It checks that the endpoint returns only the given
 * child's entries for the asked date, an empty list for another date, and 401 for an unknown
 * token.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;

import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.BaseListModel;
import com.brinozo.bus_track.model.StudentLog;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BusServiceTest {

    @Test
    public void logsAreThoseOfTheChildOnTheDate() throws Exception {
        TestSupport.reset();
        TestSupport.signIn();
        String auth = new SharedPreferenceUtil(RuntimeEnvironment.getApplication()).getStringPreference("api key", null);
        BusService busService = ApiUtils.getClient().create(BusService.class);

        // The blocking execute() gives the response on this thread, so no posted callback has to
        // be awaited.
        BaseListModel<StudentLog> logs = busService.logs(auth, 11, "2026-12-14").execute().body();
        assertEquals(2, logs.getData().size());
        assertEquals("REACHED_SCHOOL", logs.getData().get(1).getBus_status());
        assertEquals(Integer.valueOf(11), logs.getData().get(1).getStudent_id());
        // Another date for the same child gives an empty list, not a null one, so size() can be
        // called directly.
        assertEquals(0, busService.logs(auth, 11, "2026-12-13").execute().body().getData().size());

        Response<BaseListModel<StudentLog>> refused = busService.logs("Bearer unknown", 11, "2026-12-14").execute();
        assertEquals(401, refused.code());
    }
}

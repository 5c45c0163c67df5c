package com.lorrilix.axom;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.axom.models.AssetModel;
import com.lorrilix.axom.models.BaseEPGModel;
import com.lorrilix.axom.models.LiveTvContentModel;

import org.junit.Test;

public class ModelsJsonTest {

    @Test
    public void getterModelsReadSnakeCaseKeysAndIgnoreUnknownOnes() throws Exception {
        BaseEPGModel epg = new ObjectMapper().readValue("{\"error_code\":200,\"extra\":1,"
                + "\"date_list\":[{\"basic_date\":\"2026-12-17\"}],"
                + "\"result\":[{\"playnow\":\"y\",\"charge_code\":\"cc\",\"asset_id\":\"7\",\"type\":\"livetv\"}]}",
                BaseEPGModel.class);
        assertEquals("200", epg.getErrorCode());
        assertEquals("2026-12-17", epg.getDateList().get(0).getBasicDate());
        assertEquals("cc", epg.getResult().get(0).getCharge_code());
        assertEquals("7", epg.getResult().get(0).getAsset_id());
    }

    @Test
    public void liveTvPagesAppendToTheFirstModel() throws Exception {
        LiveTvContentModel all = new LiveTvContentModel();
        LiveTvContentModel page = new ObjectMapper().readValue(
                "{\"error_code\":200,\"count\":11,\"result\":[{\"code\":\"a\"},{\"code\":\"b\"}]}", LiveTvContentModel.class);
        all.addDataToList(page.getResult());
        assertEquals(2, all.getResult().size());
        assertEquals(11, page.count);
        assertEquals(0, new ObjectMapper().readValue("{\"result\":null}", LiveTvContentModel.class).getResult().size());
    }

    @Test
    public void durationShowsHoursAndMinutesOnly() {
        AssetModel asset = new AssetModel();
        asset.hours = "1";
        asset.min = "20";
        assertEquals("1 hr 20 min", asset.getDuration());
        asset.hours = "00";
        assertEquals("20 min", asset.getDuration());
        asset.min = null;
        assertEquals("", asset.getDuration());
    }
}

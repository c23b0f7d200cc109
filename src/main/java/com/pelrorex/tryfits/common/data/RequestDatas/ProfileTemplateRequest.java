/*
 * Describes a POST to /profile/templates that picks body-profile templates by a category id and a
 * list of position ids, both fixed at construction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

import java.util.List;

/**
 * 身体档案模板：POST /profile/templates
 */
public class ProfileTemplateRequest extends ApiRequest<List<ProfileTemplateModel>> {

    /**
     * Boxed Integer, so callers may pass null; the constructor stores both arguments without
     * checks.
     */
    private Integer categoryId;
    private List<Integer> positions;

    public ProfileTemplateRequest(Integer categoryId, List<Integer> positions) {
        super(HttpRequest.HttpMethod.POST, "/profile/templates");
        this.categoryId = categoryId;
        this.positions = positions;
    }
}

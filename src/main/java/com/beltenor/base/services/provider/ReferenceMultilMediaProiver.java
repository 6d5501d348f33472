package com.beltenor.base.services.provider;

import com.beltenor.base.providers.recommd.MultiMeadiIQProvider;

/**
 * Referenced video (extension#c3ti#video): read like shared media.
 */
public class ReferenceMultilMediaProiver extends MultiMeadiIQProvider {
}

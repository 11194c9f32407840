package com.common.game;

import com.common.common.act.v2.template.SoftFinishActivityTemplate;

/**
 * An activity whose behavior comes entirely from SoftFinishActivityTemplate.
 */
public class StartAct extends SoftFinishActivityTemplate {
}

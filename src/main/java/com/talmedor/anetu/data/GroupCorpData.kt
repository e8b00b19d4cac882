package com.talmedor.anetu.data

import java.io.Serializable

/** The group (corporate) detail of GisApiRedirect.fetchGroup; nothing reads its fields yet. */
class GroupCorpData : Serializable

package com.brasaza.app.ui.community.fragment

/**
 * The praise row at position whose actions (delete, report, reply) the handlers carry out; owner
 * leads through the adapter to the PraiseFragment.
 */
class PraiseItemActions(val owner: PraiseChildClickListener, val position: Int)

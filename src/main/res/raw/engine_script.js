// page script of the storytelling engine

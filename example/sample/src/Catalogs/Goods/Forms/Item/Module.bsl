Procedure OnOpen(Cancel)
    Title = Object.Description;
EndProcedure
